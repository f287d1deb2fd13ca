package app.quran.text;

import d.b.b.b.a.b_2;

import tj.bgd.quronikarim.MainActivity;

public class MainInterstitialListener extends b_2 {
    public final MainActivity activity;

    /**
     * Rebuilds the shared ad request, then loads the interstitial with it.
     */
    @Override
    public void b() {
        MainActivity.createAdRequestFor(activity);
        activity.interstitialAd.a(activity.adRequest);
    }

    /**
     * Reloads with the existing request; the int argument is unused.
     */
    @Override
    public void c(int i) {
        activity.interstitialAd.a(activity.adRequest);
    }

    public MainInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }
}
