/*
 * Fills indexerHeight and indexerWidth on the shared SurahView; until the first layout pass,
 * getHeight and getWidth on the indexer still return zero.
 */
package app.quran.text;

import android.view.ViewTreeObserver;

import tj.bgd.quronikarim.SurahView;

/**
 * Records the swipe indexer size once after its first layout.
 */
public class SurahLayoutSizeListenerAlt implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SurahView surahView;

    public SurahLayoutSizeListenerAlt(SurahView surahView) {
        this.surahView = surahView;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps this callback to a single run.
        surahView.swipeIndexer.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        surahView.indexerHeight = surahView.swipeIndexer.getHeight();
        surahView.indexerWidth = surahView.swipeIndexer.getWidth();
    }

}
