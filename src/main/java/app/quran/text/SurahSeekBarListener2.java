/*
 * Ties the second seek bar to SurahView.transcTextSize. While dragging, only the field changes; on
 * release the value is persisted and the list adapter is notified so its rows redraw.
 */
package app.quran.text;

import android.widget.SeekBar;

import tj.bgd.quronikarim.SurahView;

/**
 * Second seek bar sets transcTextSize and saves it under "seek_2".
 */
public class SurahSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    public final SurahView surahView;

    public  SurahSeekBarListener2(SurahView surahView) {
        this.surahView = surahView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress value becomes the size with no scaling, so progress 18 gives size 18.
        surahView.transcTextSize = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Rows pick up the new size only after this notify, not during the drag.
        surahView.preferences.edit().putInt("seek_2", surahView.transcTextSize).apply();
        surahView.adapter.notifyDataSetChanged();
    }
}
