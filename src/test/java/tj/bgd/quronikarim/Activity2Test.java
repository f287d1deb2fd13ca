/*
 * Drives Activity2 under Robolectric with verses written straight into its preferences under the
 * reader's key pattern: a boolean "ayat_<kind>_<surah>_<ayah>" and a time string
 * "ayat_<kind>_time_<surah>_<ayah>". Without the liked extra the screen lists only "marked"
 * entries, and with it only "favorite" ones, each sorted by descending time string. A tap on a row
 * starts SurahView with the stored numbers and the theme the screen was given.
 */
package tj.bgd.quronikarim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity2Test {

    static void save(String kind, int surah, int ayah, String time) {
        Context context = RuntimeEnvironment.getApplication();
        // The file name is the package name plus "PREFERENCES", not the "PREFS" file that
        // MainActivity uses.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "PREFERENCES", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the activity opened later in the
        // same test sees the entry.
        prefs.edit().putBoolean("ayat_" + kind + "_" + surah + "_" + ayah, true)
                .putString("ayat_" + kind + "_time_" + surah + "_" + ayah, time).apply();
    }

    static Activity2 open(boolean liked) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity2.class)
                .putExtra("theme", 3).putExtra("liked", liked);
        // setup() runs the activity through create and resume, so the list is already filled.
        return Robolectric.buildActivity(Activity2.class, intent).setup().get();
    }

    static String row(Activity2 activity, int position) {
        ListView list = activity.listView;
        // A null convertView makes the adapter inflate a fresh row, which shows the current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.surah_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.ayat_number)).getText();
    }

    @Test
    public void listsMarkedVersesNewestFirstAndOpensOne() {
        save("marked", 1, 5, "20260101120000000");
        // The time strings fix the order: 8/0 has the largest, then 112/3, then 1/5, which matches
        // the rows asserted below.
        save("marked", 8, 0, "20260301120000000");
        save("marked", 112, 3, "20260201120000000");
        // A "favorite" entry, so the marked list leaves it out and counts 3.
        save("favorite", 2, 2, "20260401120000000");
        Activity2 activity = open(false);
        assertEquals(3, activity.listView.getAdapter().getCount());
        // Tawbah numbers its verses from 1, the others after the opening line.
        assertEquals("Тавба Ояти 1", row(activity, 0));
        assertEquals("Фалақ Ояти 3", row(activity, 1));
        assertEquals("Бақара Ояти 5", row(activity, 2));

        ListView list = activity.listView;
        list.getAdapter().getView(1, null, list).findViewById(R.id.card_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurahView.class.getName(), intent.getComponent().getClassName());
        // The extras carry the stored surah and verse numbers, not the row position 1.
        assertEquals(112, intent.getIntExtra("surah_number", -1));
        assertEquals(3, intent.getIntExtra("ayat_number", -1));
        assertEquals(3, intent.getIntExtra("theme", -1));

        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsFavouritesWithTheLikedExtra() {
        save("marked", 1, 5, "20260101120000000");
        save("favorite", 2, 2, "20260401120000000");
        save("favorite", 113, 6, "20260501120000000");
        Activity2 activity = open(true);
        // In favourites mode the heading text changes as well as the rows.
        assertEquals("Оятҳои писандида \uD83D\uDDA4", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        assertEquals(2, activity.listView.getAdapter().getCount());
        assertEquals("Нос Ояти 6", row(activity, 0));
        assertEquals("Оли Имрон Ояти 2", row(activity, 1));
    }
}
