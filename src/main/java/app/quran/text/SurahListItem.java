/*
 * Saved reading position holding the surah name, the surah and ayah numbers and a saved time
 * string. The constructor takes ayahNumber before surahNumber.
 */
package app.quran.text;

public class SurahListItem {
    public String surahName;
    public int surahNumber;
    public int ayahNumber;
    public String savedTime;

    public SurahListItem(String surahName, int ayahNumber, int surahNumber, String savedTime) {
        this.surahName = surahName;
        this.ayahNumber = ayahNumber;
        this.surahNumber = surahNumber;
        this.savedTime = savedTime;
    }
}
