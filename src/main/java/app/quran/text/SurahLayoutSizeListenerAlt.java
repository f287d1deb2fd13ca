package app.quran.text;

import android.view.ViewTreeObserver;

import tj.bgd.quronikarim.SurahView;

/**
 * Records the index area size once after its first layout.
 */
public class SurahLayoutSizeListenerAlt implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SurahView surahView;

    public SurahLayoutSizeListenerAlt(SurahView surahView) {
        this.surahView = surahView;
    }

    @Override
    public void onGlobalLayout() {
        surahView.indexArea.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        surahView.indexerHeight = surahView.indexArea.getHeight();
        // The index area width is stored into pendingIndex, as the code stands.
        surahView.pendingIndex = surahView.indexArea.getWidth();
    }

}
