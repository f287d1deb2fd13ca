/*
 * Shows one surah as a scrolling list of ayahs and plays its per-ayah audio through a bound
 * AudioService. onCreate reads the surah index, target ayah and theme from the launching intent,
 * builds the audio playlist from files on external storage, wires every control and applies the
 * theme. onStart binds and starts the service, and the connection callback hands it the playlist,
 * repeat mode and title. While the activity is resumed, updateProgress reruns every 50 ms to
 * mirror the service's track, position and duration on the audio bar, and onPause stops that loop.
 * A side strip turns vertical drags into jumps through the list, and taps either close the open
 * settings panel or toggle the bars.
 */
package tj.bgd.quronikarim;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.quran.text.AyahActionListener;
import app.quran.text.AyahListAdapter;
import app.quran.text.QuranText;
import app.quran.text.SurahEntry;
import app.quran.text.SurahLayoutSizeListener;
import app.quran.text.SurahLayoutSizeListenerAlt;
import app.quran.text.SurahSeekBarListener1;
import app.quran.text.SurahSeekBarListener2;
import app.quran.text.SurahSeekBarListener3;

import java.io.File;
import java.util.ArrayList;

/**
 * The MediaPlayerControl methods forward straight to the service's player, or report zero while
 * nothing is bound or playing.
 */
public class SurahView extends AppCompatActivity implements MediaController.MediaPlayerControl {
	
	public QuranText surahData;
	
	/*
	 File directory where all audio files are located
	 */
	public File audioDirectory;
	
	public AyahListAdapter adapter;
	public SharedPreferences preferences;
	
	/**
	 * Zero-based surah index from the surah_number extra: audio file names use surahNumber+1, 0 is
	 * the first surah and 8 the ninth, the two whose playlist gets no Bismillah entry.
	 */
	public int surahNumber = 0;
	/**
	 * Ayah row to jump to on the first resume, from the ayat_number extra; -1 means no jump.
	 */
	public int ayahNumber;
	/**
	 * Colour theme from the intent; 2 and 3 get their own colours and icons, any other value keeps
	 * the layout colours and the unsuffixed icons.
	 */
	public int theme = 0;
	/**
	 * Slider positions loaded from keys seek_1 to seek_3 with defaults 8, 7 and 8; the slider
	 * listeners created in onCreate are given this activity.
	 */
	public int arabicTextSize;
	public int tajikTextSize;
	public int transcTextSize;
	/**
	 * Sizes of the swipe indexer that onSwipeTouch uses to keep the indexer inside the strip and
	 * to map a finger position to an ayah.
	 */
	public int indexerHeight;
	public int indexerWidth;
	
	// 1 = text size panel, 2 = text visibility panel, -1 = no panel open
	public int openPanel = -1;
	
	public RelativeLayout audioControllers;
	public ImageButton playPauseButton, autoScrollButton, repeatButton, nextButton, prevButton, moveDownButton;
	public TextView timeElapsedView, timeTotalView, audioTextView;
	
	public SeekBar audioSeekBar;
	
	public  boolean autoScroll = true;
	/**
	 * The user's play/pause choice, kept apart from paused, which follows the activity lifecycle.
	 */
	public boolean isPaused = false;
	
	public RelativeLayout swipeArea;
	public ImageView swipeIndexer;
	public TextView ayahIndexLabel;
	
	/**
	 * Bounds of the swipe strip that onSwipeTouch tests touch points against.
	 */
	public int viewHeight;
	public int viewWidth;
	
	/**
	 * Y of the last ACTION_DOWN; a move of 50 px or more away from it turns the gesture into a
	 * swipe.
	 */
	public float touchDownY;
	public float touchX = 0.0f;
	public float touchY = 0.0f;
	
	/**
	 * List target computed while dragging and used when the finger lifts.
	 */
	public int swipeAyahIndex = 0;
	public boolean isSwiping = false;
	
	/**
	 * Starts at -1 so the first track seen playing always differs and triggers the label update
	 * and auto-scroll.
	 */
	public int lastPlayedIndex = -1;
	
	// False while the user drags the audio seek bar
	public boolean progressTracking = true;
	
	public boolean paused = false;
	
	/**
	 * Ensures the jump to ayahNumber happens on the first resume only.
	 */
	public boolean scrolledToAyah = false;
	
	public TextView tajikName;
	public TextView arabicName;
	
	public View darkBackground;
	
	public TextView whichOneToShow;
	public Switch tajikSwitch;
	public Switch arabicSwitch;
	public Switch transcSwitch;
	
	public LinearLayout textVisibilitySettings;
	public LinearLayout textSizeSettings;
	
	public LinearLayout topBar;
	public LinearLayout bottomBar;
	/**
	 * Only toggleBarsVisibility flips this, and only when no panel is open.
	 */
	public boolean barsVisible = true;
	
	public ListView surahList;
	
	public AudioService audioService;
	public Intent audioIntent;
	public boolean serviceBound = false;
	/**
	 * Copied to the service's forward flag on connect and on every repeat toggle.
	 */
	public boolean repeatAll = true;
	/**
	 * Playlist whose index 0 is the Bismillah file for every surah except indexes 0 and 8, so for
	 * those surahs an index equals the ayah number.
	 */
	public ArrayList<SurahEntry> audioList;
	
	/**
	 * Runs after bindService in onStart; until then audioService is null and playAyah ignores
	 * taps.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioService.LocalBinder binder = (AudioService.LocalBinder) service;

			audioService = binder.getService();
			// The service gets this list itself, so a later loadAudioList must hand over its new
			// list again.
			audioService.playlist = audioList;

			// The surah index is re-read from the intent before it indexes the title array.
			if (getIntent() != null) {
				surahNumber = getIntent().getIntExtra("surah_number", 0);
			}

			audioService.forward = repeatAll;
			audioService.title = surahData.surahNamesTajik[surahNumber];

			serviceBound = true;
		}

		public void onServiceDisconnected(ComponentName name) {
			serviceBound = false;
		}
	};
	
	/**
	 * Rebuilds audioList from the files in audioDirectory. Example: surah index 1 with files for
	 * ayahs 1 to 3 but none for 4 gives [Surai 1 Oyati 1, Surai 2 Oyati 1, 2, 3], size 4, where
	 * position i is ayah i.
	 */
	public final void loadAudioList() {
		if (getIntent() != null)
			surahNumber = getIntent().getIntExtra("surah_number", 0);
		
		// A new list is built each call rather than clearing the old one, then passed to the
		// service below.
		audioList = new ArrayList<>();
		File temp;
		
		// Every surah except the first and the ninth starts with the Bismillah audio
		if (surahNumber > 0 && surahNumber != 8) {
			temp = new File(audioDirectory, audioFileName(1, 1));
			audioList.add(new SurahEntry(temp.getName(), 1, 1, temp.getPath()));
		}
		
		// The loop stops at the first missing file, so the list holds only an unbroken run from
		// ayah 1; files after a gap are left out.
		for (int i = 1; i <= surahData.getVerseCount(surahNumber); i++) {
			temp = new File(audioDirectory, audioFileName(surahNumber+1, i));
			
			if (temp.exists())
				audioList.add(new SurahEntry(temp.getName(), surahNumber+1, i, temp.getPath()));
			else
				break;
		}
		
		// On the call from onCreate the service is not bound yet, and the connection callback
		// passes the list instead.
		if (audioService != null)
			audioService.playlist = audioList;
	}
	
	/*
	 Format: Surai # Oyati #.mp3
	 Example: Surai 5 Oyati 24.mp3
	 */
	public final String audioFileName(int surah, int ayah) {
		return  "Surai " + surah + " Oyati " + ayah + ".mp3";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surah_view);

		// Missing extras fall back to the first surah, no target ayah and theme 0.
		if (getIntent() != null) {
			surahNumber = getIntent().getIntExtra("surah_number", 0);
			ayahNumber = getIntent().getIntExtra("ayat_number", -1);
			theme = getIntent().getIntExtra("theme", 0);
		}
		
		surahData = new QuranText(this);
		
		// Audio is read from a fixed subfolder of the app's external files directory.
		audioDirectory = new File(getExternalFilesDir(null), "/.QURONI_KARIM_TJK_BGD/");
		
		// Needs surahData and audioDirectory, which is why it comes after both are set.
		loadAudioList();
		
		preferences = getSharedPreferences(getPackageName() + "PREFERENCES", MODE_PRIVATE);

		audioControllers = findViewById(R.id.audioControllers);

		audioTextView = findViewById(R.id.audio_text);

		autoScrollButton = findViewById(R.id.autoScroll);
		// Only the flag and the icon change here; updateProgress reads autoScroll when the track
		// changes.
		autoScrollButton.setOnClickListener(view -> {
			autoScroll = !autoScroll;

			switch (theme) {
				case 2:
					autoScrollButton.setImageResource(autoScroll ? R.drawable.icon_audio_auto_scroll_on2 : R.drawable.icon_audio_auto_scroll_off2);
					break;
				case 3:
					autoScrollButton.setImageResource(autoScroll ? R.drawable.icon_audio_auto_scroll_on3 : R.drawable.icon_audio_auto_scroll_off3);
					break;
				default:
					autoScrollButton.setImageResource(autoScroll ? R.drawable.icon_audio_auto_scroll_on : R.drawable.icon_audio_auto_scroll_off);
			}
		});
		
		playPauseButton = findViewById(R.id.playPauseButton);

		repeatButton = findViewById(R.id.repeatMode);
		repeatButton.setOnClickListener(this::onRepeatClick);
		
		prevButton = findViewById(R.id.prevAudio);

		nextButton = findViewById(R.id.nextAudio);

		prevButton.setOnClickListener(this::onPrevClick);

		nextButton.setOnClickListener(this::onNextClick);

		moveDownButton = findViewById(R.id.move_down);
		// Hides the audio bar; this button is shown only while playback is paused.
		moveDownButton.setOnClickListener((View v) -> {
			audioControllers.setVisibility(View.GONE);
		});

		playPauseButton.setOnClickListener(this::onPlayPauseClick);

		timeElapsedView = findViewById(R.id.timeElapsed);
		timeTotalView = findViewById(R.id.timeTotal);
		audioSeekBar = findViewById(R.id.audioSeekBar);

		// One-element array so the anonymous listener can keep the last progress; the seek happens
		// only once the drag ends rather than on every step.
		final int[] seekValue = {0};
		audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (audioService != null && serviceBound)
					audioService.player.seekTo(seekValue[0]);
				progressTracking = true;
			}

			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
				seekValue[0] = progressValue;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				progressTracking = false;
			}
		});
		
		// The navigation bar colour needs API 21 or newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
		
		swipeArea = findViewById(R.id.swipeArea);
		swipeIndexer = findViewById(R.id.swipeIndexer);
		ayahIndexLabel = findViewById(R.id.ayahIndex);
		
		// The swipe overlay stays invisible until a drag passes the 50 px threshold.
		swipeArea.setAlpha(0.0f);
		swipeIndexer.setAlpha(0.0f);
		ayahIndexLabel.setAlpha(0.0f);
		
		swipeArea.getViewTreeObserver().addOnGlobalLayoutListener(new SurahLayoutSizeListener(this));
		swipeIndexer.getViewTreeObserver().addOnGlobalLayoutListener(new SurahLayoutSizeListenerAlt(this));
		
		swipeArea.setOnTouchListener(this::onSwipeTouch);
		
		topBar = findViewById(R.id.topBar);
		bottomBar = findViewById(R.id.bottomBar);
		
		darkBackground = findViewById(R.id.darkBackground);
		
		tajikName = findViewById(R.id.tajikName);
		arabicName = findViewById(R.id.arabicName);

		textSizeSettings = findViewById(R.id.textSizeSettings);
		textVisibilitySettings = findViewById(R.id.textVisibilitySettings);
		
		whichOneToShow = findViewById(R.id.whichOneToShow);
		
		arabicSwitch = findViewById(R.id.switch1);
		transcSwitch = findViewById(R.id.switch2);
		tajikSwitch = findViewById(R.id.switch3);

		// Switches for Arabic, transliteration and Tajik text, stored under check_1, check_2 and
		// check_3 and defaulting to shown.
		arabicSwitch.setChecked(preferences.getBoolean("check_1", true));
		transcSwitch.setChecked(preferences.getBoolean("check_2", true));
		tajikSwitch.setChecked(preferences.getBoolean("check_3", true));
		
		// The flag is saved before notifyDataSetChanged so the rows are rebound after the stored
		// value has changed.
		arabicSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
			preferences.edit().putBoolean("check_1", isChecked).apply();
			adapter.notifyDataSetChanged();
		});
		
		transcSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
			preferences.edit().putBoolean("check_2", isChecked).apply();
			adapter.notifyDataSetChanged();
		});
		
		tajikSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
			preferences.edit().putBoolean("check_3", isChecked).apply();
			adapter.notifyDataSetChanged();
		});
		
		SeekBar seekBar1 = findViewById(R.id.seek_bar1);
		SeekBar seekBar2 = findViewById(R.id.seek_bar2);
		SeekBar seekBar3 = findViewById(R.id.seek_bar3);

		arabicTextSize = preferences.getInt("seek_1", 8);
		transcTextSize = preferences.getInt("seek_2", 7);
		tajikTextSize = preferences.getInt("seek_3", 8);
		
		seekBar1.setProgress(arabicTextSize);
		seekBar2.setProgress(transcTextSize);
		seekBar3.setProgress(tajikTextSize);
		
		seekBar1.setOnSeekBarChangeListener(new SurahSeekBarListener1(this));
		seekBar2.setOnSeekBarChangeListener(new SurahSeekBarListener2(this));
		seekBar3.setOnSeekBarChangeListener(new SurahSeekBarListener3(this));
		
		// Recording openPanel lets back presses and taps close the panel before anything else.
		findViewById(R.id.editTextSizes).setOnClickListener(view -> {
			Animation panelAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down_to_0);
			panelAnim.setInterpolator(new LinearInterpolator());
			
			textSizeSettings.setVisibility(View.VISIBLE);
			textSizeSettings.startAnimation(panelAnim);

			openPanel = 1;
		});
		
		findViewById(R.id.editTextVisibilities).setOnClickListener(view -> {
			Animation panelAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down_to_0);
			panelAnim.setInterpolator(new LinearInterpolator());
			
			textVisibilitySettings.setVisibility(View.VISIBLE);
			textVisibilitySettings.startAnimation(panelAnim);
			
			openPanel = 2;
		});
		
		// The name arrays are indexed by the zero-based surah index.
		this.tajikName.setText(surahData.surahNamesTajik[surahNumber]);
		this.arabicName.setText(surahData.surahNamesArabic[surahNumber]);
		
		surahList = findViewById(R.id.listView);
		// The SurahViewListener sends a row's play action to playAyah.
		adapter = new AyahListAdapter(
				this,
				surahData.getTajikVerses(surahNumber),
				surahData.getArabicVerses(surahNumber),
				surahData.getTransliterations(surahNumber),
				theme,
				surahNumber,
				new SurahViewListener(this));

		surahList.setAdapter(adapter);
		// A row tap closes an open panel or shows and hides the bars.
		surahList.setOnItemClickListener((parent, view, position, id) -> {
			toggleBarsVisibility(view);
		});
		
		final ImageButton exitActivity = findViewById(R.id.exitActivity);

		final ImageButton showTextSizeSettings = findViewById(R.id.editTextSizes);
		final ImageButton showTextVisibilitySettings = findViewById(R.id.editTextVisibilities);
		
		exitActivity.setOnClickListener((View view) -> {
			finish();
		});
		
		final TextView tajikSeekBarText = findViewById(R.id.tajikSeekBarText);
		final TextView arabicSeekBarText = findViewById(R.id.arabicSeekBarText);
		final TextView transcSeekBarText = findViewById(R.id.transcSeekBarText);
		
		final TextView textSizeText = findViewById(R.id.text_size);
		
		// Only themes 2 and 3 recolour views here; theme 3 also recolours the bars and panels,
		// while theme 2 also tints the status bar.
		switch (theme) {
			case 2:
				audioControllers.setBackgroundColor(getResources().getColor(R.color.themeAudioBar2));
				audioTextView.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				timeElapsedView.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				timeTotalView.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				
				autoScrollButton.setImageResource(autoScroll ? R.drawable.icon_audio_auto_scroll_on2 : R.drawable.icon_audio_auto_scroll_off2);
				repeatButton.setImageResource(repeatAll ? R.drawable.icon_audio_repeat_all2 : R.drawable.icon_audio_repeat_one2);
				
				prevButton.setImageResource(R.drawable.icon_audio_prev2);
				nextButton.setImageResource(R.drawable.icon_audio_next2);
				playPauseButton.setImageResource(isPaused ? R.drawable.icon_play_2 : R.drawable.icon_audio_pause2);
				moveDownButton.setImageResource(R.drawable.icon_move_down);
				
				tajikName.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				arabicName.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));

				tajikSeekBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				arabicSeekBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				whichOneToShow.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				
				tajikSwitch.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				arabicSwitch.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				transcSwitch.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				transcSeekBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				
				textSizeText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
				
				exitActivity.setImageResource(R.drawable.icon_back_2);
				showTextSizeSettings.setImageResource(R.drawable.icon_edit_text_2);
				showTextVisibilitySettings.setImageResource(R.drawable.icon_edit_2);
				
				surahList.setBackgroundColor(Color.parseColor("#1f1f1f"));
				
				// The status bar colour is set only for theme 2 on API 21 and up.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Window window = this.getWindow();
					
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.setStatusBarColor(ContextCompat.getColor(this, R.color.themeAppBar2));
				}
				
				break;
			case 3:
				audioControllers.setBackgroundColor(getResources().getColor(R.color.themeAudioBar3));
				audioTextView.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				timeElapsedView.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				timeTotalView.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				autoScrollButton.setImageResource(autoScroll ? R.drawable.icon_audio_auto_scroll_on3 : R.drawable.icon_audio_auto_scroll_off3);
				repeatButton.setImageResource(repeatAll ? R.drawable.icon_audio_repeat_all3 : R.drawable.icon_audio_repeat_one3);
				
				prevButton.setImageResource(R.drawable.icon_audio_prev3);
				nextButton.setImageResource(R.drawable.icon_audio_next3);
				playPauseButton.setImageResource(isPaused ? R.drawable.icon_play_3 : R.drawable.icon_audio_pause3);
				moveDownButton.setImageResource(R.drawable.icon_move_down);
				
				tajikName.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				arabicName.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));

				tajikSeekBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				arabicSeekBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				whichOneToShow.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				transcSeekBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));

				textSizeText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));

				topBar.setBackgroundColor(getResources().getColor(R.color.themeAppBar3));
				bottomBar.setBackgroundColor(getResources().getColor(R.color.themeAppBar3));

				textSizeSettings.setBackgroundColor(getResources().getColor(R.color.themeAppBar3));
				textVisibilitySettings.setBackgroundColor(getResources().getColor(R.color.themeAppBar3));
				
				tajikSwitch.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				arabicSwitch.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				transcSwitch.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
				
				exitActivity.setImageResource(R.drawable.icon_back_3);
				showTextSizeSettings.setImageResource(R.drawable.icon_edit_text_3);
				showTextVisibilitySettings.setImageResource(R.drawable.icon_edit_3);
				
				surahList.setBackgroundColor(Color.parseColor("#f3f3f3"));
				
				break;
		}
	}
	
	/**
	 * The reader's ayah listener: a row's play button plays that ayah in this activity.
	 */
	public static class SurahViewListener implements AyahActionListener {
		public final SurahView surahView;

		public SurahViewListener(SurahView surahView) {
			this.surahView = surahView;
		}

		/**
		 * The ayah value is passed through unchanged and used by playAyah as a position in
		 * audioList.
		 */
		public void onAyahClick(int surah, int ayah) {
			playAyah(surahView, surah, ayah);
		}
	}

	/**
	 * Checks that audio exists for the index, shows the audio bar with a pause icon and tells the
	 * service to play that playlist position. Index 0 of a surah other than the ninth skips the
	 * checks when the shared Bismillah file exists.
	 */
	public static void playAyah(SurahView view, int surahNumber, int ayahIndex) {
		// Index 0 plays the shared Bismillah file when it is present, unless this is the ninth surah
		if (!(surahNumber != 8 && ayahIndex == 0 && new File(view.audioDirectory, view.audioFileName(1, 1)).exists())) {
			// Example: with 6 entries in audioList, index 7 needs 8 entries, so the download
			// prompt is shown and nothing plays.
			if (view.audioList.size() < (ayahIndex+1)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view);
				
				builder.setTitle("Аудио ёфт нашуд!");
				builder.setMessage("Ба қисми Аудио Боркуни даромада аудиоҳои сураи " + view.tajikName.getText() + "-ро зеркашӣ кунед.");

				// The positive button opens DownloadActivity; once the user returns, onResume
				// reloads the playlist.
				builder.setPositiveButton("Зеркашӣ кардан", (dialog, which) -> view.startActivity(new Intent(view, DownloadActivity.class)));
				
				builder.create().show();
				
				return;
			}
			
			// The entry's note field is read as the file path; a file removed since the list was
			// built is skipped silently.
			File temp = new File(view.audioList.get(ayahIndex).note);
			
			if (!temp.exists()) {
				return;
			}
		}
		
		// Until the audio service has bound there is nothing to play on, so the tap is ignored.
		if (view.audioService == null)
			return;

		// Playback starts here, so the button that hides the audio bar is hidden until the user
		// pauses.
		view.moveDownButton.setVisibility(View.GONE);
		switch (view.theme) {
			case 2:
				view.playPauseButton.setImageResource(R.drawable.icon_audio_pause2);
				break;
			case 3:
				view.playPauseButton.setImageResource(R.drawable.icon_audio_pause3);
				break;
			default:
				view.playPauseButton.setImageResource(R.drawable.icon_audio_pause);
		}
		view.audioControllers.setVisibility(View.VISIBLE);

		// The service plays from its own playlist, which shares its indexes with audioList, so
		// ayahIndex must be a position in that list, not an ayah number.
		view.audioService.currentIndex = ayahIndex;
		// prepareTrack starts the track at currentIndex, so the index must be set first.
		view.audioService.prepareTrack();

		if (view.isPaused)
			view.isPaused = false;
	}
	
	@Override
	public void pause() {
		// These three dereference the service directly and assume it is bound.
		audioService.player.pause();
	}
	
	@Override
	public void seekTo(int pos) {
		audioService.player.seekTo(pos);
	}

	@Override
	public void start() {
		audioService.player.start();
	}
	
	@Override
	public boolean canPause() {
		return true;
	}
	
	@Override
	public boolean canSeekBackward() {
		return true;
	}
	
	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getDuration() {
		// Returns 0 when unbound or when not playing, a paused track included.
		if (audioService != null && serviceBound && audioService.isPlaying())
			return audioService.getDuration();
		else return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (audioService != null && serviceBound && audioService.isPlaying())
			return audioService.getPosition();
		else return 0;
	}
	
	@Override
	public int getBufferPercentage() {
		// No buffering or audio session information is reported.
		return 0;
	}
	
	@Override
	public boolean isPlaying() {
		if (audioService != null && serviceBound)
			return audioService.isPlaying();

		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
	
	/**
	 * Created during construction, so it posts to the looper of the thread that built the
	 * activity.
	 */
	public Handler handler = new Handler();
	/**
	 * Period in milliseconds of the updateProgress loop.
	 */
	public int scrollDelay = 50;
	/**
	 * Assigned in onResume and removed in onPause, so both must refer to the same instance.
	 */
	public Runnable scrollRunnable;
	
	// Refreshes the audio bar and reschedules itself
	public void updateProgress() {
		// Skipped while the user drags the seek bar, so the drag is not overwritten.
		if (progressTracking) {
			if (audioService != null && serviceBound && audioService.isPlaying()) {
				// Example: a duration of 125000 ms gives 125 s, minutes 2 and seconds 5, shown as
				// "02:05" by printing tens and units separately.
				int trackDur = audioService.getDuration()/1000;
				int durSec = trackDur%60;
				int durMin = trackDur/60;
				
				// The maximum and total-time text are refreshed only when the duration differs
				// from the current maximum, so once per new track.
				if (audioSeekBar.getMax() != audioService.getDuration()) {
					audioSeekBar.setMax(audioService.getDuration());
					timeTotalView.setText("" + (durMin / 10) + (durMin % 10) + ":" + (durSec / 10) + (durSec % 10));
				}
				
				int trackPos = audioService.getPosition()/1000;
				int posSec = trackPos%60;
				int posMin = trackPos/60;
				
				timeElapsedView.setText("" + (posMin / 10) + (posMin % 10) + ":" + (posSec / 10) + (posSec % 10));
				
				if (lastPlayedIndex != audioService.currentIndex) {
					lastPlayedIndex = audioService.currentIndex;

					if (autoScroll) {
						// post defers the selection until the list has handled its pending work;
						// the audio index is used directly as the list position.
						surahList.post(() -> {
							surahList.setSelection(lastPlayedIndex);
						});
					}

					String ayahNumberS;
					if (getIntent() != null)
						surahNumber = getIntent().getIntExtra("surah_number", 0);

					// Label rule: for surahs other than indexes 0 and 8, index 0 gets the
					// Bismillah text and index n reads "Ояти n"; for those two, index 3 reads
					// "Ояти 4".
					if (surahNumber > 0) {
						if (surahNumber == 8)
							ayahNumberS = "Ояти " + (lastPlayedIndex+1);
						else
							ayahNumberS = lastPlayedIndex > 0 ? "Ояти " + lastPlayedIndex : "Ба номи Худованди бахшояндаи меҳрубон!";
					} else
						ayahNumberS = "Ояти " + (lastPlayedIndex+1);

					audioTextView.setText(ayahNumberS);
				}
				
				// Animated progress is available from API 24.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					audioSeekBar.setProgress(audioService.getPosition(), true);
				else
					audioSeekBar.setProgress(audioService.getPosition());
			}
		}
		
		// It reschedules itself even when nothing was updated, so the loop runs until onPause
		// removes it.
		handler.postDelayed(scrollRunnable, scrollDelay);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open panel first and finishes the activity only when none is open.
		if (openPanel != -1) {
			toggleBarsVisibility(new View(this));
		} else
			finish();
	}

	@Override
	public void onDestroy() {
		// The service is stopped and the field cleared before unbinding, so null checks in this
		// class treat it as gone.
		stopService(audioIntent);
		audioService = null;
		unbindService(serviceConnection);

		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Stops the progress loop while the activity is not in the foreground.
		handler.removeCallbacks(scrollRunnable);
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading picks up files downloaded while the activity was in the background and hands
		// them to a bound service.
		loadAudioList();

		// The lambda is stored so onPause can remove the same callback.
		handler.postDelayed(scrollRunnable = this::updateProgress, scrollDelay);

		if (ayahNumber != -1 && !scrolledToAyah) {
			// Scrolls the target ayah row to 5 px below the top of the list.
			surahList.setSelectionFromTop(ayahNumber, 5);
			scrolledToAyah = true;
			// After 700 ms the bars or an open panel are hidden so the target row is fully
			// visible.
			new Handler().postDelayed(() -> {
				if (barsVisible || openPanel != -1)
					toggleBarsVisibility(surahList);
			}, 700);
		}

		if (paused)
			paused = false;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// audioIntent is null only on the first start, so each activity instance binds and starts
		// the service once; the started service runs until onDestroy stops it.
		if (audioIntent == null) {
			audioIntent = new Intent(this, AudioService.class);
			bindService(audioIntent, serviceConnection, BIND_AUTO_CREATE);
			startService(audioIntent);
		}
	}

	/**
	 * Steps back one track; from index 0 it wraps to the last entry, e.g. 6 entries give index 5.
	 */
	public void onPrevClick(View v) {
		// Wraps around to the last track
		if (--audioService.currentIndex < 0) {
			audioService.currentIndex = audioService.playlist.size() - 1;
		}

		// Plays the newly chosen track, so any pause is cleared and the icon shows pause.
		audioService.prepareTrack();
		
		if (isPaused) {
			isPaused = false;
		}

		switch (theme) {
			case 2:
				playPauseButton.setImageResource(R.drawable.icon_audio_pause2);
				break;
			case 3:
				playPauseButton.setImageResource(R.drawable.icon_audio_pause3);
				break;
			default:
				playPauseButton.setImageResource(R.drawable.icon_audio_pause);
		}
	}

	public void onNextClick(View v) {
		// Advancing and wrapping are left to the service's playNext.
		audioService.playNext();
		
		if (isPaused)
			isPaused = false;

		switch (theme) {
			case 2:
				playPauseButton.setImageResource(R.drawable.icon_audio_pause2);
				break;
			case 3:
				playPauseButton.setImageResource(R.drawable.icon_audio_pause3);
				break;
			default:
				playPauseButton.setImageResource(R.drawable.icon_audio_pause);
		}
	}

	public void onRepeatClick(View v) {
		// Switches between repeating the whole list and one track, and pushes the mode to a bound
		// service.
		repeatAll = !repeatAll;

		if (audioService != null && serviceBound)
			audioService.forward = repeatAll;

		switch (theme) {
			case 2:
				repeatButton.setImageResource(repeatAll ? R.drawable.icon_audio_repeat_all2 : R.drawable.icon_audio_repeat_one2);
				break;
			case 3:
				repeatButton.setImageResource(repeatAll ? R.drawable.icon_audio_repeat_all3 : R.drawable.icon_audio_repeat_one3);
				break;
			default:
				repeatButton.setImageResource(repeatAll ? R.drawable.icon_audio_repeat_all : R.drawable.icon_audio_repeat_one);
		}
	}

	/**
	 * Toggles the player, and shows the button that hides the audio bar only while paused.
	 */
	public void onPlayPauseClick(View v) {
		if (isPaused) {
			audioService.player.start();
			isPaused = false;
			moveDownButton.setVisibility(View.GONE);
		} else {
			isPaused = true;
			audioService.player.pause();
			moveDownButton.setVisibility(View.VISIBLE);
		}

		switch (theme) {
			case 2:
				playPauseButton.setImageResource(isPaused ? R.drawable.icon_audio_play2 : R.drawable.icon_audio_pause2);
				break;
			case 3:
				playPauseButton.setImageResource(isPaused ? R.drawable.icon_audio_play3 : R.drawable.icon_audio_pause3);
				break;
			default:
				playPauseButton.setImageResource(isPaused ? R.drawable.icon_audio_play : R.drawable.icon_audio_pause);
		}
	}

	// Vertical drag on the side area jumps through the ayah list
	public boolean onSwipeTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownY = event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = event.getX();
			touchY = event.getY();
			
			// Below 50 px of travel the gesture still counts as a tap.
			if (Math.abs(touchY - touchDownY) >= 50) {
				isSwiping = true;
				
				swipeArea.setAlpha(1.0f);
				swipeIndexer.setAlpha(1.0f);
				ayahIndexLabel.setAlpha(1.0f);
			}
			
			// The indexer follows the finger only while the point lies within indexerHeight/1.8 of
			// the strip's top and bottom edges.
			if (touchY >= indexerHeight/1.8f && touchX <= viewWidth && touchY <= viewHeight-indexerHeight/1.8f) {
				swipeIndexer.setY(touchY - (float) indexerHeight/2);
				
				float oneHundredPercent = touchY;
				oneHundredPercent -= (float) indexerHeight/1.8f;
				oneHundredPercent *= 100;
				oneHundredPercent /= (viewHeight - ((float) indexerHeight/1.8f)*2);
				
				// Example: viewHeight 1000 and indexerHeight 90 give a 50 px margin; touchY 525
				// gives 475*100/900, about 52.8 percent, and with 200 verses 105.6, so the label
				// shows 106.
				float ayahIndex = oneHundredPercent * surahData.getVerseCount(surahNumber) / 100.0f;
				
				swipeAyahIndex = (int) ayahIndex + 1;
				
				ayahIndexLabel.setText(String.valueOf(swipeAyahIndex));
				
				surahNumber = getIntent().getIntExtra("surah_number", 0);
				
				// For every surah but the first, the target moves one row further to allow for a
				// row ahead of ayah 1.
				if (surahNumber > 0)
					swipeAyahIndex++;
			}
		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isSwiping) {
				isSwiping = false;
				
				// The overlay fades out over 200 ms, and the scroll below waits for that fade.
				swipeArea.animate().alpha(0.0f).setDuration(200);
				swipeIndexer.animate().alpha(0.0f).setDuration(200);
				ayahIndexLabel.animate().alpha(0.0f).setDuration(200);
				
				new Handler().postDelayed(()-> {
					// With label 106: the ninth surah (index 8) scrolls to position 105, another
					// surah above index 0 to 106, and the first surah to 105.
					if (surahNumber == 8)
						surahList.smoothScrollToPositionFromTop(swipeAyahIndex-2, 0, 300);
					else
						surahList.smoothScrollToPositionFromTop(swipeAyahIndex-1, 0, 300);
				}, 200);
			} else {
				toggleBarsVisibility(new View(this));
			}
		}
		
		// All events are consumed, so the list under the strip never receives them.
		return true;
	}
	
	// Closes an open settings panel, otherwise shows or hides the top and bottom bars
	public void toggleBarsVisibility(View view) {
		if (openPanel != -1) {
			Animation panelAnim = AnimationUtils.loadAnimation(this, R.anim.anim_0_to_down);
			panelAnim.setInterpolator(new LinearInterpolator());
			
			switch (openPanel) {
				case 1:
					textSizeSettings.startAnimation(panelAnim);
					// The panel is gone as soon as its closing animation starts.
					textSizeSettings.setVisibility(View.GONE);
					break;
				case 2:
					textVisibilitySettings.startAnimation(panelAnim);
					textVisibilitySettings.setVisibility(View.GONE);
					break;
			}
			
			openPanel = -1;
		} else {
			if (barsVisible) {
				Animation hideTopBarAnim = AnimationUtils.loadAnimation(this, R.anim.anim_0_to_up);
				Animation hideBottomBarAnim = AnimationUtils.loadAnimation(this, R.anim.anim_0_to_down);
				
				hideTopBarAnim.setInterpolator(new AccelerateInterpolator());
				hideBottomBarAnim.setInterpolator(new AccelerateInterpolator());
				
				topBar.startAnimation(hideTopBarAnim);
				bottomBar.startAnimation(hideBottomBarAnim);
				
				darkBackground.animate().alpha(0.0f).setDuration(200).setInterpolator(new LinearInterpolator());
				
				// Hidden bars are made unclickable and unfocusable so they cannot take input.
				topBar.setClickable(false);
				topBar.setFocusable(false);
				
				bottomBar.setClickable(false);
				bottomBar.setFocusable(false);
				
				topBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				
				darkBackground.setVisibility(View.GONE);
			} else {
				Animation showTopBarAnim = AnimationUtils.loadAnimation(this, R.anim.anim_up_to_0);
				Animation showBottomBarAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down_to_0);
				
				showTopBarAnim.setInterpolator(new AccelerateInterpolator());
				showBottomBarAnim.setInterpolator(new AccelerateInterpolator());
				
				topBar.startAnimation(showTopBarAnim);
				bottomBar.startAnimation(showBottomBarAnim);
				
				darkBackground.animate().alpha(1.0f).setDuration(200).setInterpolator(new LinearInterpolator());
				
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				
				darkBackground.setVisibility(View.VISIBLE);
				
				topBar.setClickable(true);
				bottomBar.setClickable(true);
				
				topBar.setFocusable(true);
				bottomBar.setFocusable(true);
			}
			
			// Only this branch flips the flag; closing a panel leaves the bars as they were.
			barsVisible = !barsVisible;
		}
	}
}
