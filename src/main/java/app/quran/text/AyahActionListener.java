package app.quran.text;

/**
 * Empty interface; AyahListAdapter casts it to SurahView.SurahViewListener before every use.
 */
public interface AyahActionListener {
}
