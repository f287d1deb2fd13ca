/*
 * One checkbox row in the download list: a label and its checked state.
 */
package app.quran.text;

public class DownloadItem {
    public String label;
    public boolean checked;

    public DownloadItem(boolean checked, String label) {
        this.checked = checked;
        this.label = label;
    }
}
