/*
 * Starts MainActivity under Robolectric and checks what its list shows, what each tap starts and
 * with which extras, how the theme button cycles, saves and recolours, and how the ad listeners
 * swap the shared ad request. Rows are always inflated fresh through the adapter, so each one
 * reflects the preferences at that moment. Theme values come from the package name plus "PREFS",
 * and a second start() reads what the first one saved.
 */
package tj.bgd.quronikarim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup() runs create through resume, so the list, buttons, ads and permission request are
        // all set up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // A null convertView inflates a new row rather than reusing one, so colour changes show
        // up.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEverySurahAndOpensTheTappedOne() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        // One row per surah, 114 in all.
        assertEquals(114, list.getAdapter().getCount());

        View fatiha = row(activity, 0);
        assertEquals("1", text(fatiha, R.id.surah_number));
        // The definition line is the meaning, then the verse count in brackets: 7 for the first
        // surah.
        assertEquals("Кушоиш • (7)", text(fatiha, R.id.surah_definition));
        // The opening line that the reader prepends is not counted as a verse.
        View baqara = row(activity, 1);
        assertEquals("2", text(baqara, R.id.surah_number));
        assertEquals("Бақара", text(baqara, R.id.surah_name));
        assertEquals("Гов • (286)", text(baqara, R.id.surah_definition));
        assertEquals("سورة البقرة", text(baqara, R.id.surah_arabic));
        // Row 8 is surah 9, whose count 129 is shown as is.
        assertEquals("Тавба • (129)", text(row(activity, 8), R.id.surah_definition));
        assertEquals("Нос", text(row(activity, 113), R.id.surah_name));

        baqara.findViewById(R.id.card_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurahView.class.getName(), intent.getComponent().getClassName());
        // Row position 1 is passed as surah_number 1, and the theme is the default 1 because
        // nothing was saved.
        assertEquals(1, intent.getIntExtra("surah_number", -1));
        assertEquals(1, intent.getIntExtra("theme", -1));
    }

    @Test
    public void themeIsSavedRedrawnAndHandedOn() {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.themeButton);
        // One click moves the saved theme from the default 1 to 2.
        button.performClick();

        assertEquals(2, activity.getSharedPreferences(activity.getPackageName() + "PREFS", Context.MODE_PRIVATE).getInt("theme", 0));
        // The row's name text takes the colour resource of the saved theme.
        assertEquals(activity.getResources().getColor(R.color.themeAppBarTextColor2),
                ((TextView) row(activity, 0).findViewById(R.id.surah_name)).getCurrentTextColor());
        row(activity, 4).findViewById(R.id.card_button).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("theme", -1));

        // Two more clicks go 2 → 3 → 1, wrapping back to the start.
        button.performClick();
        button.performClick();
        assertEquals(1, activity.prefs.getInt("theme", 0));
        assertEquals(activity.getResources().getColor(R.color.themeAppBarTextColor1),
                ((TextView) row(activity, 0).findViewById(R.id.surah_name)).getCurrentTextColor());
        // A new start reads the saved theme.
        button.performClick();
        button.performClick();
        MainActivity again = start();
        assertEquals(activity.getResources().getColor(R.color.themeAppBarTextColor3),
                ((TextView) row(again, 0).findViewById(R.id.surah_name)).getCurrentTextColor());
        again.findViewById(R.id.favoritesButton).performClick();
        assertEquals(3, shadowOf(again).getNextStartedActivity().getIntExtra("theme", -1));
    }

    @Test
    public void opensTheOtherScreens() {
        MainActivity activity = start();
        activity.findViewById(R.id.markedButton).performClick();
        Intent marked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity2.class.getName(), marked.getComponent().getClassName());
        // The marked button sends no liked extra, so it reads as false, and the theme is the
        // default 1.
        assertTrue(!marked.getBooleanExtra("liked", false) && marked.getIntExtra("theme", 0) == 1);

        activity.findViewById(R.id.favoritesButton).performClick();
        Intent liked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity2.class.getName(), liked.getComponent().getClassName());
        assertTrue(liked.getBooleanExtra("liked", false));

        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.errorReportButton).performClick();
        assertEquals(ErrorReport.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adListenersRebuildTheRequestAndReload() {
        MainActivity activity = start();
        AdRequest first = activity.adRequest;
        assertSame(first, activity.bannerAd.request);
        assertSame(first, activity.interstitialAd.request);

        // A failed load leaves the request as it was, while closing the ad builds a new one and
        // reloads the banner with it.
        activity.bannerAd.listener.onAdFailedToLoad(3);
        assertSame(first, activity.bannerAd.request);
        activity.bannerAd.listener.onAdClosed();
        assertNotSame(first, activity.bannerAd.request);
        assertSame(activity.adRequest, activity.bannerAd.request);

        // The interstitial behaves the same: closing reloads it with the current request, and a
        // failure keeps it.
        activity.interstitialAd.listener.onAdClosed();
        assertSame(activity.adRequest, activity.interstitialAd.request);
        AdRequest latest = activity.adRequest;
        activity.interstitialAd.listener.onAdFailedToLoad(0);
        assertSame(latest, activity.interstitialAd.request);
    }

    @Test
    public void startsWithTheStoragePermissionsGranted() {
        // With the permissions already granted, the activity still builds the full list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = start();
        assertEquals(114, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
