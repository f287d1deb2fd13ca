/*
 * Drives SurahView against a real AudioService object, bound through Robolectric so that the
 * reader and the test share one player. The surah extra is zero-based: 1 opens the second surah
 * and 112 the surah whose files are named 113. Most surahs get a leading opening row (shown as
 * "•") that numbers ahead of verse 1, while surahs 0 and 8 start at verse 1. The tests cover rows
 * and bars, the initial jump to a verse, marks, favourites and comments saved in preferences, text
 * size and visibility settings, side swipes, and audio that plays, repeats, advances, seeks and
 * wraps.
 */
package tj.bgd.quronikarim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SurahViewTest {

    AudioService service;

    /**
     * Pass a negative ayah to leave the ayat_number extra out, so the reader opens at the top.
     */
    SurahView open(int surah, int theme, int ayah) {
        // Animations end at once, so the seek bar's animated progress lets the clock be advanced.
        ValueAnimator.setDurationScale(0);
        // Builds and creates the service without binding it; its binder is handed over next.
        service = Robolectric.buildService(AudioService.class).create().get();
        // Any bindService call for AudioService now gets this service's binder, so service.player
        // is the player that SurahView uses.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), service.onBind(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurahView.class)
                .putExtra("surah_number", surah).putExtra("theme", theme);
        if (ayah >= 0) intent.putExtra("ayat_number", ayah);
        SurahView view = Robolectric.buildActivity(SurahView.class, intent).setup().get();
        // idle(0) runs the tasks already due, such as delivering the bound service.
        idle(0);
        return view;
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View row(SurahView view, int position) {
        return view.adapter.getView(position, null, view.surahList);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int image(View row, int id) {
        // Identifies a drawable by the resource it was loaded from, which is how the tests tell
        // icons apart.
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSurahAndTogglesTheBars() {
        SurahView view = open(1, 1, -1);
        assertEquals("Бақара", view.tajikName.getText().toString());
        assertEquals("سورة البقرة", view.arabicName.getText().toString());
        // The 286 verses plus the opening row give 287 rows.
        assertEquals(287, view.adapter.getCount());

        View opening = row(view, 0);
        assertEquals("•", text(opening, R.id.ayahNumber));
        assertEquals("Bismillaahir Rahmaanir Raheem", text(opening, R.id.transliterationText));
        assertEquals("Ба номи Худованди бахшояндаи меҳрубон!", text(opening, R.id.tajikText));
        assertTrue(text(opening, R.id.arabicText).startsWith("\u0628\u0650\u0633\u0652\u0645\u0650"));
        // The opening row has no mark button but can still be played.
        assertEquals(View.GONE, opening.findViewById(R.id.buttonMark).getVisibility());
        assertEquals(View.VISIBLE, opening.findViewById(R.id.buttonPlay).getVisibility());

        View verse = row(view, 255);
        assertEquals("255", text(verse, R.id.ayahNumber));
        assertEquals("255", text(verse, R.id.tajikText));
        assertEquals("255", text(verse, R.id.arabicText));
        assertEquals(R.drawable.icon_play, image(verse, R.id.buttonPlay));

        // Tapping a row's background hides both bars, and a second tap shows them again.
        verse.findViewById(R.id.background).performClick();
        assertEquals(View.GONE, view.topBar.getVisibility());
        assertEquals(View.GONE, view.bottomBar.getVisibility());
        verse.findViewById(R.id.background).performClick();
        assertEquals(View.VISIBLE, view.topBar.getVisibility());

        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    @Test
    public void theOpeningAndTawbahSurahsNumberFromOne() {
        for (int surah : new int[] {0, 8}) {
            SurahView view = open(surah, 3, -1);
            // 7 and 129 rows, with no extra opening row in front.
            assertEquals(surah == 0 ? 7 : 129, view.adapter.getCount());
            View first = row(view, 0);
            assertEquals("1", text(first, R.id.ayahNumber));
            assertEquals("1", text(first, R.id.tajikText));
            assertEquals(View.VISIBLE, first.findViewById(R.id.buttonMark).getVisibility());
            // Theme 3 selects the third set of play icons.
            assertEquals(R.drawable.icon_play_3, image(first, R.id.buttonPlay));
        }
    }

    @Test
    public void opensAtTheGivenAyahAndThenHidesTheBars() {
        SurahView view = open(1, 2, 100);
        // Gives the scroll and the later hiding of the bars time to finish.
        idle(800);
        // Ayah 100 stands 5 px below the top of the list.
        assertEquals(5, view.surahList.getChildAt(100 - view.surahList.getFirstVisiblePosition()).getTop());
        assertFalse(view.barsVisible);
        assertEquals(View.GONE, view.topBar.getVisibility());
    }

    @Test
    public void marksFavouritesAndCommentsAreKept() {
        SurahView view = open(2, 2, -1);
        View verse = row(view, 3);
        verse.findViewById(R.id.buttonMark).performClick();
        verse.findViewById(R.id.buttonFavorite).performClick();
        verse.findViewById(R.id.buttonEdit).performClick();
        assertTrue(view.preferences.getBoolean("ayat_marked_2_3", false));
        // Each mark is saved with a 17-digit time string, the value that Activity2 sorts by.
        assertTrue(view.preferences.getString("ayat_marked_time_2_3", "").matches("\\d{17}"));
        assertTrue(view.preferences.getBoolean("ayat_favorite_2_3", false));
        assertTrue(view.preferences.getString("ayat_favorite_time_2_3", "").matches("\\d{17}"));
        assertTrue(view.preferences.getBoolean("ayat_comment_2_3", false));
        assertEquals(R.drawable.icon_favorite_2, image(verse, R.id.buttonFavorite));

        // A row drawn again shows the same states; other rows stay unmarked.
        View again = open(2, 2, -1).adapter.getView(3, null, view.surahList);
        assertEquals(R.drawable.icon_favorite_2, image(again, R.id.buttonFavorite));
        assertEquals(R.drawable.ayah_buttons_bg_active,
                shadowOf(again.findViewById(R.id.buttonMark).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ayah_buttons_bg,
                shadowOf(row(view, 4).findViewById(R.id.buttonEdit).getBackground()).getCreatedFromResId());

        // A second click clears the favourite key and sets the icon back to its off state.
        again.findViewById(R.id.buttonFavorite).performClick();
        assertFalse(view.preferences.getBoolean("ayat_favorite_2_3", true));
        assertEquals(R.drawable.icon_favorite_false_2, image(again, R.id.buttonFavorite));
    }

    @Test
    public void textSettingsApplyToTheRows() {
        SurahView view = open(1, 1, -1);
        view.findViewById(R.id.editTextSizes).performClick();
        assertEquals(View.VISIBLE, view.textSizeSettings.getVisibility());
        SeekBar arabicSize = view.findViewById(R.id.seek_bar1);
        arabicSize.setProgress(20);
        // The stop-tracking callback is called by hand, since setProgress from code does not raise
        // it.
        shadowOf(arabicSize).getOnSeekBarChangeListener().onStopTrackingTouch(arabicSize);
        SeekBar tajikSize = view.findViewById(R.id.seek_bar3);
        tajikSize.setProgress(2);
        shadowOf(tajikSize).getOnSeekBarChangeListener().onStopTrackingTouch(tajikSize);
        assertEquals(20, view.preferences.getInt("seek_1", 0));
        View verse = row(view, 5);
        float scale = view.getResources().getDisplayMetrics().scaledDensity;
        // In both checked cases the size is the progress plus 12 sp, so 20 gives 32 and 2 gives
        // 14; transliteration keeps its own size of 19 sp.
        assertEquals(32 * scale, ((TextView) verse.findViewById(R.id.arabicText)).getTextSize(), 0.01);
        assertEquals(19 * scale, ((TextView) verse.findViewById(R.id.transliterationText)).getTextSize(), 0.01);
        assertEquals(14 * scale, ((TextView) verse.findViewById(R.id.tajikText)).getTextSize(), 0.01);

        // Back closes the open panel before it closes the reader.
        view.onBackPressed();
        assertEquals(View.GONE, view.textSizeSettings.getVisibility());
        assertFalse(view.isFinishing());

        view.findViewById(R.id.editTextVisibilities).performClick();
        assertEquals(View.VISIBLE, view.textVisibilitySettings.getVisibility());
        ((Switch) view.findViewById(R.id.switch1)).performClick();
        ((Switch) view.findViewById(R.id.switch2)).performClick();
        // Switch 1 saves its state as "check_1"; off hides the Arabic text, and switch 2 hides the
        // transliteration.
        assertFalse(view.preferences.getBoolean("check_1", true));
        verse = row(view, 5);
        assertEquals(View.GONE, verse.findViewById(R.id.arabicText).getVisibility());
        assertEquals(View.GONE, verse.findViewById(R.id.transliterationText).getVisibility());
        assertEquals(View.VISIBLE, verse.findViewById(R.id.tajikText).getVisibility());
        // A new reader keeps the settings.
        SurahView again = open(3, 1, -1);
        assertFalse(((Switch) again.findViewById(R.id.switch1)).isChecked());
        assertEquals(20, ((SeekBar) again.findViewById(R.id.seek_bar1)).getProgress());
    }

    @Test
    public void aSwipeOnTheSideScrollsToTheAyah() {
        SurahView view = open(1, 1, -1);
        // The touch stays at the horizontal centre of the swipe area and only moves vertically.
        float x = view.viewWidth / 2f;
        float middle = view.viewHeight / 2f;
        // The finger goes down near the top at y 60 and then moves to half the height.
        view.onSwipeTouch(view.swipeArea, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 60, 0));
        view.onSwipeTouch(view.swipeArea, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, middle, 0));
        // While the finger moves, the label shows the verse it points at: 144 at half the height
        // of Baqara's 287 rows.
        assertEquals("144", view.ayahIndexLabel.getText().toString());
        view.onSwipeTouch(view.swipeArea, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, middle, 0));
        idle(2000);
        // After the finger lifts and 2 s of idling, the list starts at that verse.
        assertEquals(144, view.surahList.getFirstVisiblePosition());
    }

    /** Downloaded verse files, each a 3 s track for the media player. */
    static File verseFile(int surah, int ayah) throws IOException {
        // The same folder and "Surai <surah> Oyati <ayah>.mp3" names that DownloadActivity writes.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "/.QURONI_KARIM_TJK_BGD/");
        dir.mkdirs();
        File file = new File(dir, "Surai " + surah + " Oyati " + ayah + ".mp3");
        file.createNewFile();
        // Registers a 3000 ms duration for this file's URI, so the media player can prepare and
        // finish it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    String playing() {
        // The path the shared player is playing from, used to tell which verse is current.
        return shadowOf(service.player).getSourceUri().getPath();
    }

    @Test
    public void playsTheVerseThenTheNextOne() throws IOException {
        // Surah 1 verse 1's file is what the opening row of another surah plays, as row 0 below
        // shows.
        verseFile(1, 1);
        for (int ayah = 1; ayah <= 5; ayah++) verseFile(113, ayah);
        SurahView view = open(112, 1, -1);

        // With the opening row at 0, row 2 is verse 2.
        row(view, 2).findViewById(R.id.buttonPlay).performClick();
        idle(500);
        assertEquals(View.VISIBLE, view.audioControllers.getVisibility());
        assertEquals(verseFile(113, 2).getPath(), playing());
        assertTrue(service.isPlaying());
        assertEquals("Ояти 2", view.audioTextView.getText().toString());
        // The total time comes from the registered 3000 ms, shown as minutes and seconds.
        assertEquals("00:03", view.timeTotalView.getText().toString());
        assertEquals("Ояти 2", shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));

        // After the full 3 s track, playback moves on to verse 3 and auto-scroll brings row 3 to
        // the top.
        idle(3000);
        assertEquals(verseFile(113, 3).getPath(), playing());
        assertEquals(3, view.surahList.getFirstVisiblePosition());

        // Dragging the seek bar seeks when the finger lifts; the elapsed time follows.
        shadowOf(view.audioSeekBar).getOnSeekBarChangeListener().onStartTrackingTouch(view.audioSeekBar);
        view.audioSeekBar.setProgress(2000);
        shadowOf(view.audioSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(view.audioSeekBar);
        // The seek to 2000 ms happens on the finger lift, and the elapsed time shows "00:02".
        idle(100);
        assertEquals("00:02", view.timeElapsedView.getText().toString());

        // Repeat one plays the same verse again, and without auto-scroll the list stays.
        view.repeatButton.performClick();
        view.autoScrollButton.performClick();
        // 1100 ms covers the last second of the track after the seek, so it ends and repeat
        // restarts verse 3.
        idle(1100);
        assertEquals(verseFile(113, 3).getPath(), playing());
        assertEquals(3, view.surahList.getFirstVisiblePosition());
        view.repeatButton.performClick();
        idle(3000);
        assertEquals(verseFile(113, 4).getPath(), playing());
        // With auto-scroll off, the list stays at row 3 while verse 4 plays.
        assertEquals(3, view.surahList.getFirstVisiblePosition());

        view.playPauseButton.performClick();
        assertFalse(service.isPlaying());
        // Pausing shows the move-down button.
        assertEquals(View.VISIBLE, view.moveDownButton.getVisibility());
        view.playPauseButton.performClick();
        assertTrue(service.isPlaying());

        // Next skips straight to verse 5 without waiting for the track to end.
        view.nextButton.performClick();
        idle(100);
        assertEquals(verseFile(113, 5).getPath(), playing());
        // Previous from the opening track wraps to the last verse.
        row(view, 0).findViewById(R.id.buttonPlay).performClick();
        idle(100);
        assertEquals(verseFile(1, 1).getPath(), playing());
        view.prevButton.performClick();
        idle(100);
        assertEquals(verseFile(113, 5).getPath(), playing());
    }

    @Test
    public void aTapBeforeTheAudioServiceBindsPlaysNothing() throws IOException {
        verseFile(1, 1);
        verseFile(114, 1);
        // Binding to AudioService never completes, so the reader has no service when the row is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class));
        SurahView view = Robolectric.buildActivity(SurahView.class, new Intent(RuntimeEnvironment.getApplication(),
                SurahView.class).putExtra("surah_number", 113).putExtra("theme", 1)).setup().get();
        // Verse 1 of this surah has its file, yet the tap shows no controls because no service is
        // bound.
        row(view, 1).findViewById(R.id.buttonPlay).performClick();
        assertEquals(View.GONE, view.audioControllers.getVisibility());
    }

    @Test
    public void aVerseWithoutItsFileLeadsToTheDownloads() {
        SurahView view = open(1, 1, -1);
        // Row 7 of Baqara has no saved file, so a dialog appears instead of playback.
        row(view, 7).findViewById(R.id.buttonPlay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, view.audioControllers.getVisibility());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's action is run by idling, which starts DownloadActivity.
        idle(0);
        assertEquals(DownloadActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
