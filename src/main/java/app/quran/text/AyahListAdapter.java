/*
 * Builds each row of a surah's reading list from three parallel text arrays: Tajik as the
 * adapter's items, plus Arabic and transliteration. Each row is styled by theme and by stored
 * settings. Per-ayah mark, favourite and comment flags live in one SharedPreferences file, under
 * keys built from surahNumber and the row position. getView reads these flags to draw button
 * states, and the click handlers toggle and rewrite them, so a redrawn row shows the latest state.
 * Play and background clicks go to the listener, which must be a SurahView.SurahViewListener.
 */
package app.quran.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tj.bgd.quronikarim.R;
import tj.bgd.quronikarim.SurahView;

public class AyahListAdapter extends ArrayAdapter<String> {
    /**
     * Arabic text per row, indexed by the same position as the Tajik items, so it needs at least
     * as many entries.
     */
    public String[] arabicTexts;
    /**
     * Typed loosely but cast to SurahView.SurahViewListener on play and content clicks; any other
     * implementation throws ClassCastException there.
     */
    public AyahActionListener listener;
    public Context context;
    /**
     * Single store for the per-ayah flags, their toggle times and the display settings that
     * getView reads.
     */
    public SharedPreferences preferences;
    /**
     * May be empty, in which case every row shows a blank transliteration; otherwise it is indexed
     * by position like the other arrays.
     */
    public String[] transliterations;
    /**
     * Part of every preference key, and it decides the numbering: 0 or below and 8 number rows
     * from 1, all other values from 0 with a bullet first row.
     */
    public int surahNumber;
    /**
     * 1 and 2 select the two dark styles; any other value selects the light style.
     */
    public int theme;

    /**
     * The three arrays are matched by index, so they must describe the same ayat in the same
     * order.
     */
    public AyahListAdapter(Context context, String[] tajikTexts, String[] arabicTexts, String[] transliterations, int theme, int surahNumber, AyahActionListener listener) {
        // tajikTexts become the adapter's items, so getItem and the row count come from it.
        super(context, R.layout.ayah_list_item, tajikTexts);
        this.context = context;
        this.arabicTexts = arabicTexts;
        this.transliterations = transliterations;
        this.theme = theme;
        this.listener = listener;
        this.surahNumber = surahNumber;
        // The file name is the package name followed by "PREFERENCES".
        this.preferences = context.getSharedPreferences(context.getPackageName() + "PREFERENCES", Context.MODE_PRIVATE);
        // Reset to false on every construction, overwriting whatever was stored before.
        preferences.edit().putBoolean("areTheFirstParamsHidden", false).apply();
    }

    /**
     * Flips the stored mark flag for this row and records the toggle time under the matching
     * ayat_marked_time_ key, whether the flag turned on or off.
     */
    public void onMarkClick(final int position, ImageButton imageButton, View view) {
        Log.e("DATESETTINGS", currentTimestamp());
        // Example: surah 2, row 5 reads and writes ayat_marked_2_5; a missing key counts as false,
        // so the first click stores true.
        boolean marked = !preferences.getBoolean("ayat_marked_" + surahNumber + "_" + position, false);
        preferences.edit().putBoolean("ayat_marked_" + surahNumber + "_" + position, marked).apply();
        preferences.edit().putString("ayat_marked_time_" + surahNumber + "_" + position, currentTimestamp()).apply();
        // Only the background changes here; the icon stays as getView set it.
        imageButton.setBackgroundResource(marked ? R.drawable.ayah_buttons_bg_active : R.drawable.ayah_buttons_bg);
    }

    /**
     * Same toggle-and-timestamp steps as onMarkClick on ayat_favorite_ keys, but the icon is
     * swapped as well, because the favourite image itself shows the state.
     */
    public void onFavoriteClick(final int position, ImageButton imageButton, View view) {
        boolean favorite = !preferences.getBoolean("ayat_favorite_" + surahNumber + "_" + position, false);
        preferences.edit().putBoolean("ayat_favorite_" + surahNumber + "_" + position, favorite).apply();
        preferences.edit().putString("ayat_favorite_time_" + surahNumber + "_" + position, currentTimestamp()).apply();
        imageButton.setBackgroundResource(favorite ? R.drawable.ayah_buttons_bg_active : R.drawable.ayah_buttons_bg);
        // Uses the same theme-to-icon choice as getView, so a click and a later redraw show the
        // same image.
        imageButton.setImageResource(theme == 1 ? favorite ? R.drawable.icon_favorite : R.drawable.icon_favorite_false
                : theme == 2 ? favorite ? R.drawable.icon_favorite_2 : R.drawable.icon_favorite_false_2
                : favorite ? R.drawable.icon_favorite_3 : R.drawable.icon_favorite_false_3);
    }

    /**
     * Toggles the ayat_comment_ flag and its background only; unlike the other two toggles, no
     * time is stored.
     */
    public void onCommentClick(final int position, final ImageButton imageButton, View view) {
        boolean commented = !preferences.getBoolean("ayat_comment_" + surahNumber + "_" + position, false);
        preferences.edit().putBoolean("ayat_comment_" + surahNumber + "_" + position, commented).apply();
        imageButton.setBackgroundResource(commented ? R.drawable.ayah_buttons_bg_active : R.drawable.ayah_buttons_bg);
    }

    /**
     * Reaches the reading screen through the listener's surahView field to show or hide its bars.
     */
    public void onContentClick(View view) {
        SurahView surahView = ((SurahView.SurahViewListener) listener).surahView;
        surahView.toggleBarsVisibility(view);
    }

    // current time as yyyyMMddHHmmssSSS
    public final String currentTimestamp() {
        // Each field is zero-padded with ENGLISH digits, giving 17 characters with no separators,
        // so string order follows time order.
        // The clock is read once, so every field comes from the same instant.
        Date now = Calendar.getInstance().getTime();
        // HH gives a 24-hour hour, so afternoon times sort after morning ones within the same day.
        return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(now)
                + new SimpleDateFormat("MM", Locale.ENGLISH).format(now)
                + new SimpleDateFormat("dd", Locale.ENGLISH).format(now)
                + new SimpleDateFormat("HH", Locale.ENGLISH).format(now)
                + new SimpleDateFormat("mm", Locale.ENGLISH).format(now)
                + new SimpleDateFormat("ss", Locale.ENGLISH).format(now)
                + new SimpleDateFormat("SSS", Locale.ENGLISH).format(now);
    }

    /**
     * Builds one row in this order: button backgrounds from stored flags, click handlers bound to
     * this position, line visibility, texts, the number, sizes, then theme colours, fonts and
     * icons.
     */
    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertview, ViewGroup viewGroup) {

        // convertview is ignored and a new row is inflated on every call, so nothing from a
        // recycled row carries over, at the cost of one inflation per draw.
        final View listItem =

                LayoutInflater.from(context).inflate(R.layout.ayah_list_item, viewGroup, false);
        ImageButton markButton = listItem.findViewById(R.id.buttonMark);
        final ImageButton favoriteButton = listItem.findViewById(R.id.buttonFavorite);
        final ImageButton editButton = listItem.findViewById(R.id.buttonEdit);
        final ImageButton playButton = listItem.findViewById(R.id.buttonPlay);
        TextView ayahNumber = listItem.findViewById(R.id.ayahNumber);
        TextView tajikText = listItem.findViewById(R.id.tajikText);
        TextView arabicText = listItem.findViewById(R.id.arabicText);
        TextView transliterationText = listItem.findViewById(R.id.transliterationText);
        TextView dividerLine = listItem.findViewById(R.id.dividerLine);
        LinearLayout background = listItem.findViewById(R.id.background);
        // Each button background reflects its stored flag, and a missing key counts as false.
        markButton.setBackgroundResource(preferences
                .getBoolean("ayat_marked_" + surahNumber + "_" + position, false) ?
                R.drawable.ayah_buttons_bg_active : R.drawable.ayah_buttons_bg);
        editButton.setBackgroundResource(preferences
                .getBoolean("ayat_comment_" + surahNumber + "_" + position, false) ?
                R.drawable.ayah_buttons_bg_active : R.drawable.ayah_buttons_bg);
        favoriteButton.setBackgroundResource(preferences
                .getBoolean("ayat_favorite_" + surahNumber + "_" + position, false) ?
                R.drawable.ayah_buttons_bg_active : R.drawable.ayah_buttons_bg);


        // Each handler captures position and its own button, so a click updates exactly the row it
        // was drawn for.
        markButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMarkClick(position, markButton, view);
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFavoriteClick(position, favoriteButton, view);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCommentClick(position, editButton, view);
            }
        });

        // Play passes the surah and the raw position to the listener, not the displayed number.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SurahView.SurahViewListener) listener).onAyahClick(surahNumber, position);

            }
        });

        // A tap anywhere on the row's background toggles the reading screen's bars.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContentClick(view);

            }
        });

        // check_1, check_2 and check_3 hide the Arabic, transliteration and Tajik lines; each
        // defaults to shown.
        arabicText.setVisibility(preferences.getBoolean("check_1", true) ? View.VISIBLE : View.GONE);
        transliterationText.setVisibility(preferences.getBoolean("check_2", true) ? View.VISIBLE : View.GONE);
        tajikText.setVisibility(preferences.getBoolean("check_3", true) ? View.VISIBLE : View.GONE);


        // getItem returns the Tajik string from the constructor's item array.
        tajikText.setText(getItem(position));
        // Throws ArrayIndexOutOfBoundsException if arabicTexts is shorter than the item list.
        arabicText.setText(arabicTexts[position]);
        transliterationText.setText(transliterations.length > 0 ? transliterations[position] : "");

        // Example: surah 8 row 3 shows 4 and surah 2 row 3 shows 3; surah 2 row 0 shows a bullet
        // with mark, favourite and edit hidden, while play stays visible.
        if (surahNumber <= 0 || surahNumber == 8) {
            ayahNumber.setText(String.valueOf(position + 1));
        } else {
            ayahNumber.setText(String.valueOf(position));
            if (position == 0) {
                ayahNumber.setText("•");
                favoriteButton.setVisibility(View.GONE);
                markButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        }


        // Sizes are in sp: the stored value plus 12. The defaults give Arabic 20, transliteration 19
        // and Tajik 20.
        arabicText.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getInt("seek_1", 8) + 12);
        transliterationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getInt("seek_2", 7) + 12);
        tajikText.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getInt("seek_3", 8) + 12);

        // Read once here to choose the favourite icon variant for the theme.
        boolean isFavorite = preferences
                .getBoolean("ayat_favorite_" + surahNumber + "_" + position, false);

        // Assigned in every branch, so the border is applied once after the theme choice.
        int numberBorder;
        // Themes 1 and 2 both give dark rows on #1f1f1f and differ only in the colour resource and
        // in the icon and border sets.
        if (theme == 1) {

            tajikText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor1));
            arabicText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor1));
            transliterationText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor1));

            // Fonts are loaded on every row draw; in every theme Arabic uses qalam and
            // transliteration uses roboto_slab_regular at 60% opacity.
            Typeface robotoSlabRegular = ResourcesCompat.getFont(context, R.font.roboto_slab_regular);
            Typeface qalame = ResourcesCompat.getFont(context, R.font.qalam);
            arabicText.setTypeface(qalame);
            transliterationText.setTypeface(robotoSlabRegular);
            transliterationText.setAlpha(0.6F);
            ayahNumber.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
            dividerLine.setBackgroundColor(context.getResources().getColor(R.color.themeAppBarTextColor1));
            background.setBackgroundColor(Color.parseColor("#1f1f1f"));
            markButton.setImageResource(R.drawable.icon_checked_true);
            editButton.setImageResource(R.drawable.icon_edit);
            playButton.setImageResource(R.drawable.icon_play);

            favoriteButton.setImageResource(isFavorite ? R.drawable.icon_favorite : R.drawable.icon_favorite_false);

            numberBorder = R.drawable.border_dark;
        } else {

            if (theme == 2) {
                tajikText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
                arabicText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
                transliterationText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor2));

                Typeface robotoSlabRegular = ResourcesCompat.getFont(context, R.font.roboto_slab_regular);
                Typeface qalame = ResourcesCompat.getFont(context, R.font.qalam);
                arabicText.setTypeface(qalame);
                transliterationText.setTypeface(robotoSlabRegular);
                transliterationText.setAlpha(0.6F);
                ayahNumber.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
                dividerLine.setBackgroundColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
                background.setBackgroundColor(Color.parseColor("#1f1f1f"));
                markButton.setImageResource(R.drawable.icon_checked_true_2);
                editButton.setImageResource(R.drawable.icon_edit_2);
                playButton.setImageResource(R.drawable.icon_play_2);

                favoriteButton.setImageResource(isFavorite ? R.drawable.icon_favorite_2 : R.drawable.icon_favorite_false_2);

                numberBorder = R.drawable.border_dark_1;
            } else {
                // The light style on #f3f3f3 colours the row number with colour 2, while the texts
                // use colour 3.
                tajikText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
                arabicText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));

                Typeface robotoSlabRegular = ResourcesCompat.getFont(context, R.font.roboto_slab_regular);
                Typeface qalame = ResourcesCompat.getFont(context, R.font.qalam);
                arabicText.setTypeface(qalame);
                transliterationText.setTypeface(robotoSlabRegular);
                transliterationText.setAlpha(0.6F);
                transliterationText.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
                ayahNumber.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
                dividerLine.setBackgroundColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
                background.setBackgroundColor(Color.parseColor("#f3f3f3"));
                markButton.setImageResource(R.drawable.icon_checked_true_3);
                editButton.setImageResource(R.drawable.icon_edit_3);
                playButton.setImageResource(R.drawable.icon_play_3);

                favoriteButton.setImageResource(isFavorite ? R.drawable.icon_favorite_3 : R.drawable.icon_favorite_false_3);

                numberBorder = R.drawable.border_dark_2;
            }
        }
        ayahNumber.setBackgroundResource(numberBorder);
        // Same condition and same hiding as the numbering step, applied again after theming.
        if (surahNumber > 0 && surahNumber != 8) {
            if (position == 0) {
                favoriteButton.setVisibility(View.GONE);
                markButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        }

        return listItem;
    }
}
