package app.quran.text;

/**
 * Marker for the reader's ayah actions; SurahView.SurahViewListener implements it, and
 * AyahListAdapter casts it to that class before every use.
 */
public interface AyahActionListener {
}
