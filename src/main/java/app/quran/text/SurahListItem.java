package app.quran.text;

public class SurahListItem {
    public String surahName;
    public int surahNumber;
    public int ayahNumber;
    public String arabicName;

    /**
     * The second argument becomes ayahNumber, so the argument order differs from the field order.
     */
    public SurahListItem(String surahName, int i, int surahNumber, String arabicName) {
        this.surahName = surahName;
        this.ayahNumber = i;
        this.surahNumber = surahNumber;
        this.arabicName = arabicName;
    }
}
