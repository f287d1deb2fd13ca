package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request; ads are not rebuilt.
 */
public class AdRequest {
}
