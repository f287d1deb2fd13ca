/*
 * Holds a label and note text; the constructor keeps only these two.
 */
package app.quran.text;

public class SurahEntry {
    public String label;
    public String note;

    public SurahEntry(String label, int surah, int ayah, String note) {
        this.label = label;
        this.note = note;
    }
}
