/*
 * Fills a surah list with one card per surah, showing its 1-based number, name, transliteration
 * with verse count, and Arabic name, coloured by the theme stored in preferences. The names come
 * from the array given to the superclass, while the row count and the other two arrays are indexed
 * by the same position. Tapping a card passes the 0-based position to the SurahSelectListener
 * supplied by the caller.
 */
package app.quran.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import tj.bgd.quronikarim.MainActivity;
import tj.bgd.quronikarim.R;

public class SurahListAdapter2 extends ArrayAdapter<String> {
	public Context context;
	public MainActivity.SurahSelectListener itemClickListener;
	public String[] transliterations;
	public String[] arabicNames;

	public QuranText repository;
	public SharedPreferences prefs;
	/**
	 * The tajikNames array becomes the adapter's items, read back with getItem, while
	 * transliterations and arabicNames are parallel arrays indexed the same way. The preferences
	 * file name is the package name plus "PREFS".
	 */
	public SurahListAdapter2(Context context, String[] tajikNames, String[] transliterations, String[] arabicNames, MainActivity.SurahSelectListener listener) {

		super(context, R.layout.surahs_list_item, tajikNames);
		this.transliterations = transliterations;
		this.arabicNames = arabicNames;
		this.context = context;
		this.itemClickListener = listener;
		repository = new QuranText(context);
		prefs = context.getSharedPreferences(context.getPackageName()+"PREFS", Context.MODE_PRIVATE);
	}

	/**
	 * The row count follows transliterations, so tajikNames and arabicNames must hold at least
	 * that many entries, or getItem and arabicNames[position] fail for the last rows.
	 */
	@Override
	public int getCount() {
		return transliterations.length;
	}

	/**
	 * Builds the row for one position. The theme is read from preferences on every call, so a
	 * theme change shows up once the list redraws.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		View rowView = LayoutInflater.from(context).inflate(R.layout.surahs_list_item, parent, false);

		int theme = prefs.getInt("theme", 1);
		CardView cardView = rowView.findViewById(R.id.card_button);

		cardView.setBackgroundResource(R.drawable.main_list_item_bg);
		// The listener captures the final position, so a tap reports the 0-based index, one less
		// than the number the row shows.
		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemClickListener.onSurahSelected(position);
			}
		});
		TextView surahName = rowView.findViewById(R.id.surah_name);
		TextView surahTr = rowView.findViewById(R.id.surah_definition);
		TextView arabicNameView = rowView.findViewById(R.id.surah_arabic);
		TextView numbersView = rowView.findViewById(R.id.surah_number);
		TextView listDivider = rowView.findViewById(R.id.listDivider);


		// Displayed numbers start at 1, so position 0 shows "1".
		numbersView.setText(String.valueOf(position + 1));
		surahName.setText(getItem(position));

		// The count leaves out the prepended opening line, as getVerseCount does.
		surahTr.setText(transliterations[position] + " • (" + repository.getVerseCount(position)  + ")");


		arabicNameView.setText(arabicNames[position]);

		ImageView numbersBg = rowView.findViewById(R.id.number_background_image);

		// Themes 1 and 2 use the same card background and differ in text colour and number badge.
		// Any other stored value falls to the third branch, which has its own card background.
		if (theme == 1) {
			surahName.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor1));
			surahTr.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor1));
			arabicNameView.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor1));
			numbersView.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor3));
			listDivider.setBackgroundColor(this.context.getResources().getColor(R.color.themeAppBarTextColor1));
			cardView.setBackgroundResource(R.drawable.main_list_item_bg);
			numbersBg.setImageResource(R.drawable.border_dark);
		} else if (theme == 2) {
			surahName.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor2));
			surahTr.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor2));
			arabicNameView.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor2));
			numbersView.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor3));
			listDivider.setBackgroundColor(this.context.getResources().getColor(R.color.themeAppBarTextColor2));
			cardView.setBackgroundResource(R.drawable.main_list_item_bg);
			numbersBg.setImageResource(R.drawable.border_dark_1);
		} else {
			surahName.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor3));
			surahTr.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor3));
			arabicNameView.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor3));
			// In the third theme the number takes colour 2, the reverse of the first two themes,
			// which give it colour 3.
			numbersView.setTextColor(this.context.getResources().getColor(R.color.themeAppBarTextColor2));
			listDivider.setBackgroundColor(this.context.getResources().getColor(R.color.themeAppBarTextColor3));
			cardView.setBackgroundResource(R.drawable.main_list_item_bg2);
			numbersBg.setImageResource(R.drawable.border_dark_2);
		}

		return rowView;

	}
}
