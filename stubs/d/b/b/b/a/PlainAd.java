package d.b.b.b.a;

/**
 * Stand-in for the ad SDK's banner and interstitial; ads are not rebuilt. Loading keeps the
 * request and serves no ad.
 */
public class PlainAd {
    public b_2 listener;
    public AdRequest request;

    public void a(AdRequest request) {
        this.request = request;
    }
}
