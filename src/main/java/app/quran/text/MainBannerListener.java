/*
 * Keeps the main screen's banner ad reloading. After the ad closes, a fresh request is built for
 * the activity; after a failed load, the existing request is reused.
 */
package app.quran.text;

import com.google.android.gms.ads.AdListener;

import tj.bgd.quronikarim.MainActivity;

public class MainBannerListener extends AdListener {
    public final MainActivity activity;

    @Override
    public void onAdClosed() {
        MainActivity.createAdRequestFor(activity);
        activity.bannerAd.loadAd(activity.adRequest);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.bannerAd.loadAd(activity.adRequest);
    }

    public MainBannerListener(MainActivity activity) {
        this.activity = activity;
    }
}
