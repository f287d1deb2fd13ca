/*
 * Lists the verses the user has saved, either marked ones or, when the starting intent sets
 * "liked", favourites, by scanning boolean flags in shared preferences for every verse of all 114
 * surahs. onCreate reads the theme and mode from the intent and colours the app bar and list.
 * onResume rebuilds the list, orders it by the stored time string and attaches a fresh
 * SurahListAdapter. Because the scan runs in onResume, flags changed on other screens appear when
 * the user returns.
 */
package tj.bgd.quronikarim;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.quran.text.SurahListAdapter;
import app.quran.text.SurahListItem;
import app.quran.text.QuranText;

import java.util.ArrayList;
import java.util.List;

public class Activity2 extends AppCompatActivity {

    public int theme = 1;
    public List<SurahListItem> bookmarks;

    /**
     * Prefix of the preference keys read in onResume. It switches to the favourites prefix when
     * "liked" is true.
     */
    public String keyPrefix = "ayat_marked_";
    public SharedPreferences prefs;

    public QuranText repository;
    public ListView listView;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Takes a View so it can be bound as a click handler, and runs the same back handling.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_2);
        if (getIntent() != null)
        {
            theme = getIntent().getIntExtra("theme", 1);
            boolean liked = getIntent().getBooleanExtra("liked", false);
            if (liked)
            {
                keyPrefix = "ayat_favorite_";
                TextView appBarText = findViewById(R.id.text);
                appBarText.setText((theme == 1) ? "Оятҳои писандида \uD83E\uDDE1" : (theme == 2 ? "Оятҳои писандида \uD83D\uDC9B" : "Оятҳои писандида \uD83D\uDDA4"));
            }
        }
        // The flags and their times live in the file named by the package name plus "PREFERENCES".
        prefs = getSharedPreferences(getPackageName()+"PREFERENCES", MODE_PRIVATE);
        repository = new QuranText(this);
        listView = findViewById(R.id.listView);

        RelativeLayout appbar = findViewById(R.id.appBar);
        ImageButton back = findViewById(R.id.backButton);
        TextView appBarText = findViewById(R.id.text);

        // Themes 1 and 2 differ only in text colour and back icon. Any other value gets the theme
        // 3 colours.
        if (theme == 1)
        {
            appBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor1));
            back.setImageResource(R.drawable.icon_back);
            appbar.setBackgroundColor(getResources().getColor(R.color.themeAppBar1));
            listView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        else if (theme == 2)
        {
            appBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor2));
            back.setImageResource(R.drawable.icon_back_2);
            appbar.setBackgroundColor(getResources().getColor(R.color.themeAppBar1));
            listView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        else
        {
            appBarText.setTextColor(getResources().getColor(R.color.themeAppBarTextColor3));
            back.setImageResource(R.drawable.icon_back_3);
            appbar.setBackgroundColor(getResources().getColor(R.color.themeAppBar3));
            listView.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookmarks != null)
        {
            bookmarks.clear();
        }
        bookmarks = new ArrayList<>();

        // Keys have the form prefix + surah + "_" + verse index, for example "ayat_marked_1_3",
        // and each has a time string under prefix + "time_" + surah + "_" + verse.
        for (int i = 0; i < 114; i++)
        {
            // Surahs after the first store an extra entry at index 0 for the opening line. A surah
            // whose getVerseCount is 7 is therefore scanned for indices 0 to 7, eight keys, while
            // surah 0 is scanned for 0 to 6.
            int surahAyahs = repository.getVerseCount(i) + (i > 0 ? 1 : 0);
            for (int j = 0; j < surahAyahs; j++)
            {
                if (prefs.getBoolean(keyPrefix+i+"_"+j, false))
                {
                    // A missing time is read as the string "null".
                    bookmarks.add(new SurahListItem(repository.surahNamesTajik[i], j, i, prefs.getString(keyPrefix + "time_"+i+'_'+j, "null")));
                }
            }
        }
        Log.e("SORTOPTIONS", "Sorting....");
        // Bubble sort by savedTime; n passes over n-1 pairs, quadratic in the number of saved
        // verses.
        for (int i = 0; i < bookmarks.size(); i++)
        {
            for (int j = 0; j < bookmarks.size()-1; j++) {
                SurahListItem x = bookmarks.get(j), y = bookmarks.get(j + 1);

                String timeX = x.savedTime, timeY = y.savedTime;


                boolean check = false;

                Log.e("SORTOPTIONS", "Check");

                Log.e("SORTOPTIONS", "Checking 1 "+timeX);
                Log.e("SORTOPTIONS", "Checking 2 "+timeY);

                // Compares the two time strings character by character. check becomes true only
                // when timeX is larger at the first differing position, and the pair is swapped
                // otherwise, so larger strings move toward the front.
                for (int x1 = 0; x1 < timeX.length(); x1++)
                {
                    if (timeX.charAt(x1) > timeY.charAt(x1))
                    {
                        check = true;
                        break;
                    }
                    else if (timeX.charAt(x1) < timeY.charAt(x1))
                    {
                        break;
                    }
                }
                if (!check)
                {
                    bookmarks.set(j, y);
                    bookmarks.set(j+1, x);
                    Log.e("SORTOPTIONS", "Swapped( "+x.surahName+" "+(x.ayahNumber+1)+", "+y.surahName+" "+(y.ayahNumber+1)+" )");
                }
            }
        }
        // A new adapter is built on every resume from the freshly sorted list.
        listView.setAdapter(new SurahListAdapter(this, bookmarks, theme));
    }
}
