/*
 * Lists saved reading positions as one card per SurahListItem, showing the surah name, an ayah
 * label and theme colours. Tapping a card opens SurahView at that surah and ayah with the current
 * theme. The adapter keeps its own reference to the list and counts rows from it. Each getView
 * call inflates a fresh row.
 */
package app.quran.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.List;

import tj.bgd.quronikarim.R;
import tj.bgd.quronikarim.SurahView;

public class SurahListAdapter extends ArrayAdapter<SurahListItem> {
    public Context context;
    public int theme;
    /**
     * Same list given to the superclass; getCount and getView read this reference.
     */
    public List<SurahListItem> surahs;

    @Override
    public int getCount() {
        return this.surahs.size();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // No recycling: a new row is inflated for every call.
        final View listItem =

                LayoutInflater.from(this.context).inflate(R.layout.read_surahs_list_item, viewGroup, false);
        final SurahListItem item = this.surahs.get(position);
        TextView surahName = listItem.findViewById(R.id.surah_name);
        TextView surahArabicName = listItem.findViewById(R.id.arabic_name);
        TextView ayatNumber = listItem.findViewById(R.id.ayat_number);
        final CardView cardButton = listItem.findViewById(R.id.card_button);
        // Default card background, replaced below for each theme.
        cardButton.setBackgroundResource(R.drawable.main_list_item_bg);
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras surah_number, ayat_number and theme carry the item's raw numbers; the
                // displayed ayah label may be one higher.
                SurahListAdapter.this.context.startActivity(new Intent(SurahListAdapter.this.context, SurahView.class).putExtra("surah_number", item.surahNumber).putExtra("ayat_number", item.ayahNumber).putExtra("theme", theme));

            }
        });
        final TextView listDivider = listItem.findViewById(R.id.listDivider);
        surahName.setText(item.surahName);
        // The Arabic name is cleared and savedTime is not shown.
        surahArabicName.setText(null);
        // Matches AyahListAdapter's numbering: for surah 0 or below and surah 8 the label adds
        // one, so ayahNumber 4 shows Ояти 5; other surahs show 4 as stored.
        if (item.surahNumber <= 0 || item.surahNumber == 8) {
            ayatNumber.setText("Ояти " + (item.ayahNumber + 1));
        } else {
            ayatNumber.setText("Ояти " + item.ayahNumber);
        }


        // Themes 1 and 2 differ only in colour resource; any other theme uses colour 3 and the
        // second card background.
        if (theme == 1) {
            surahName.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor1));
            surahArabicName.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor1));
            ayatNumber.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor1));
            listDivider.setBackgroundColor(context.getResources().getColor(R.color.themeAppBarTextColor1));
            cardButton.setBackgroundResource(R.drawable.main_list_item_bg);
        } else if (theme == 2) {
            surahName.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
            surahArabicName.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
            ayatNumber.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
            listDivider.setBackgroundColor(context.getResources().getColor(R.color.themeAppBarTextColor2));
            cardButton.setBackgroundResource(R.drawable.main_list_item_bg);
        } else {
            surahName.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
            surahArabicName.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
            ayatNumber.setTextColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
            listDivider.setBackgroundColor(context.getResources().getColor(R.color.themeAppBarTextColor3));
            cardButton.setBackgroundResource(R.drawable.main_list_item_bg2);
        }
        // The last row drops its divider so the list ends without a trailing line.
        if (position == this.surahs.size() - 1) {
            listDivider.setVisibility(View.GONE);
        }
        return listItem;
    }

    public SurahListAdapter(Context context, List<SurahListItem> surahs, int theme) {
        // getView inflates read_surahs_list_item itself, so this layout only applies to views
        // built by the superclass.
        super(context, R.layout.surahs_list_item, surahs);
        this.context = context;
        this.theme = theme;
        this.surahs = surahs;
    }
}
