/*
 * Copies the swipe area's measured height and width into the shared SurahView once, after the
 * first global layout pass has given the view real dimensions.
 */
package app.quran.text;

import android.view.ViewTreeObserver;

import tj.bgd.quronikarim.SurahView;

public class SurahLayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SurahView surahView;

    public SurahLayoutSizeListener(SurahView surahView) {
        this.surahView = surahView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters itself before reading, so later layout passes do not overwrite the sizes.
        surahView.swipeArea.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        surahView.viewHeight = surahView.swipeArea.getHeight();
        surahView.viewWidth = surahView.swipeArea.getWidth();

    }

}
