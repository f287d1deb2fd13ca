package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener; ads are not rebuilt. onAdClosed() is called when an
 * ad closes, onAdFailedToLoad(code) when one fails to load.
 */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
