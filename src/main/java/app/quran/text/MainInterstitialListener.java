/*
 * Keeps the main screen's interstitial ad reloading. After the ad closes, a fresh request is built
 * for the activity; after a failed load, the existing request is reused.
 */
package app.quran.text;

import com.google.android.gms.ads.AdListener;

import tj.bgd.quronikarim.MainActivity;

public class MainInterstitialListener extends AdListener {
    public final MainActivity activity;

    @Override
    public void onAdClosed() {
        MainActivity.createAdRequestFor(activity);
        activity.interstitialAd.loadAd(activity.adRequest);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.interstitialAd.loadAd(activity.adRequest);
    }

    public MainInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }
}
