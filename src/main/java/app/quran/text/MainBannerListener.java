package app.quran.text;

import d.b.b.b.a.b_2;

import tj.bgd.quronikarim.MainActivity;

public class MainBannerListener extends b_2 {
    public final MainActivity activity;

    /**
     * A fresh ad request is built before the banner reloads with it.
     */
    @Override
    public void b() {
        MainActivity.createAdRequestFor(activity);
        activity.bannerAd.a(activity.adRequest);
    }

    /**
     * Reloads with the current request and ignores the int argument.
     */
    @Override
    public void c(int i) {
        activity.bannerAd.a(activity.adRequest);
    }

    public MainBannerListener(MainActivity activity) {
        this.activity = activity;
    }
}
