package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner and interstitial; ads are not rebuilt. Loading keeps
 * the request and serves no ad.
 */
public class PlainAd {
    public AdListener listener;
    public AdRequest request;

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
