/*
 * Checks that the Arabic, transliteration and Tajik verse arrays from QuranText have equal lengths
 * for each of the 114 surahs, and writes one line per surah to a TextView.
 */
package tj.bgd.quronikarim;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.quran.text.QuranText;

public class DevTestActivity extends AppCompatActivity {

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_test);
        TextView tv = findViewById(R.id.text1);
        String[][] qArabic = new String[114][], qTranslit = new String[114][], qTajik = new String[114][];
        QuranText repository = new QuranText(this);
        for (int i = 0; i < 114; i++)
        {
            qArabic[i] = repository.getArabicVerses(i);
        }
        for (int i = 0; i < 114; i++)
        {
            qTranslit[i] = repository.getTransliterations(i);
        }

        for (int i = 0; i < 114; i++)
        {
            qTajik[i] = repository.getTajikVerses(i);
        }
        for (int i = 0; i < 114; i++)
        {

            // A mismatch prints "Error: " on its own line, just before that surah's counts.
            if (qArabic[i].length != qTranslit[i].length || qArabic[i].length != qTajik[i].length || qTranslit[i].length != qTajik[i].length)
            {

                tv.append("\nError: ");
            }
            // The number is zero-padded to three digits by taking its hundreds, tens and units, so
            // surah 7 prints "007" and surah 114 prints "114".
            tv.append(""+(i+1)/100+(i+1)/10%10+(i+1)%10+" - "+qArabic[i].length + " : "+qTranslit[i].length+" : "+qTajik[i].length+"\n");
        }

    }
}
