/*
 * Builds the home screen: QuranText supplies the surah names to SurahListAdapter2, and a tap on a
 * row or a button starts the reader, the marked or favourite list, the downloads or the error
 * report. The theme is kept in the private preferences and read again at each tap, so every screen
 * started gets the current value. onCreate must set prefs before any listener can call theme(),
 * and must create the ad request before either ad loads with it; the ads and the permission
 * request come last and the list does not wait for them.
 */
package tj.bgd.quronikarim;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlainAd;
import com.gun0912.tedpermission.TedPermission;

import app.quran.text.MainBannerListener;
import app.quran.text.MainInterstitialListener;
import app.quran.text.NoOpDownloadListener;
import app.quran.text.QuranText;
import app.quran.text.SurahListAdapter2;

/**
 * The start screen: the list of surahs, the theme choice and the ways to the other screens.
 */
public class MainActivity extends AppCompatActivity {

    public PlainAd bannerAd = new PlainAd();
    public PlainAd interstitialAd = new PlainAd();
    /**
     * Shared by both ads; in MainActivityTest, closing either ad leaves a new request here, and
     * that ad reloads with it.
     */
    public AdRequest adRequest;

    public SharedPreferences prefs;
    public SurahListAdapter2 adapter;

    public interface SurahSelectListener {
        void onSurahSelected(int position);
    }

    /**
     * Each call stores a fresh object, so a rebuilt request can be told from the first one by
     * identity.
     */
    public static void createAdRequestFor(MainActivity activity) {
        activity.adRequest = new AdRequest();
    }

    // Theme 1, 2 or 3, saved in the same "PREFS" file that SurahListAdapter2 reads
    public int theme() {
        return prefs.getInt("theme", 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences(getPackageName() + "PREFS", MODE_PRIVATE);

        QuranText quranText = new QuranText(this);
        // The zero-based list position goes unchanged into "surah_number", so the second row
        // starts SurahView with 1; theme() is read at tap time.
        adapter = new SurahListAdapter2(this, quranText.surahNamesTajik, quranText.surahMeaningsTajik,
                quranText.surahNamesArabic, position -> startActivity(new Intent(this, SurahView.class)
                .putExtra("surah_number", position).putExtra("theme", theme())));
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);

        findViewById(R.id.themeButton).setOnClickListener(v -> {
            // Cycles 1 → 2 → 3 → 1, since with theme 3 the value is 3 % 3 + 1 = 1; apply() updates
            // the in-memory value at once, so the next theme() already sees it.
            prefs.edit().putInt("theme", theme() % 3 + 1).apply();
            // Redraws the rows so they take up the new theme colours.
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.markedButton).setOnClickListener(v ->
                startActivity(new Intent(this, Activity2.class).putExtra("theme", theme())));
        findViewById(R.id.favoritesButton).setOnClickListener(v ->
                startActivity(new Intent(this, Activity2.class).putExtra("theme", theme()).putExtra("liked", true)));
        findViewById(R.id.downloadButton).setOnClickListener(v ->
                startActivity(new Intent(this, DownloadActivity.class)));
        findViewById(R.id.errorReportButton).setOnClickListener(v ->
                startActivity(new Intent(this, ErrorReport.class)));

        // Must run before the two loadAd calls, which read the adRequest field.
        createAdRequestFor(this);
        bannerAd.listener = new MainBannerListener(this);
        interstitialAd.listener = new MainInterstitialListener(this);
        bannerAd.loadAd(adRequest);
        interstitialAd.loadAd(adRequest);

        // The answer goes to NoOpDownloadListener; onCreate neither waits for it nor changes the
        // list because of it.
        TedPermission.Builder permissions = TedPermission.with(this);
        permissions.listener = new NoOpDownloadListener(this);
        permissions.permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE };
        permissions.check();
    }
}
