/*
 * Ties the third seek bar to SurahView.tajikTextSize. Each tick updates the field, and lifting the
 * finger stores it in preferences and refreshes the list once.
 */
package app.quran.text;

import android.widget.SeekBar;

import tj.bgd.quronikarim.SurahView;

/**
 * Third seek bar sets tajikTextSize and saves it under "seek_3".
 */
public class SurahSeekBarListener3 implements SeekBar.OnSeekBarChangeListener {

    public final SurahView surahView;

    public SurahSeekBarListener3(SurahView surahView) {
        this.surahView = surahView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // No conversion is applied, so progress 20 becomes a size of 20.
        surahView.tajikTextSize = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The saved key lets the size be restored on a later visit.
        surahView.preferences.edit().putInt("seek_3", surahView.tajikTextSize).apply();
        surahView.adapter.notifyDataSetChanged();
    }
}
