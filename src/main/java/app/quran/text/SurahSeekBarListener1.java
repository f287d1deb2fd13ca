/*
 * Ties the first seek bar to SurahView.arabicTextSize. Each progress change updates the size field
 * at once, but the value is saved and the list told to rebind only when the user releases the bar.
 */
package app.quran.text;

import android.widget.SeekBar;

import tj.bgd.quronikarim.SurahView;

/**
 * First seek bar sets arabicTextSize and saves it under "seek_1".
 */
public class SurahSeekBarListener1 implements SeekBar.OnSeekBarChangeListener {

    public final SurahView surahView;

    public SurahSeekBarListener1(SurahView surahView) {
        this.surahView = surahView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is stored unchanged as the size, so progress 24 sets size 24.
        surahView.arabicTextSize = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving on release writes preferences once per drag instead of on every tick.
        surahView.preferences.edit().putInt("seek_1", surahView.arabicTextSize).apply();
        surahView.adapter.notifyDataSetChanged();
    }
}
