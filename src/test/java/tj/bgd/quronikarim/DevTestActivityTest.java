/*
 * Starts DevTestActivity and reads its text1 report: one line per surah, numbered with three
 * digits from 001 to 114, each with three counts that agree (7 for surah 1, 287 for 2, 129 for 9),
 * and no "Error" line.
 */
package tj.bgd.quronikarim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevTestActivityTest {

    @Test
    public void listsTheThreeCountsOfEverySurah() {
        DevTestActivity activity = Robolectric.buildActivity(DevTestActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.text1)).getText().toString();
        assertTrue(text.startsWith("001 - 7 : 7 : 7\n002 - 287 : 287 : 287\n"));
        assertTrue(text.contains("\n009 - 129 : 129 : 129\n"));
        assertTrue(text.endsWith("\n114 - 7 : 7 : 7\n"));
        assertFalse(text.contains("Error"));
    }
}
