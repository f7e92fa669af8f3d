/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here). No ad is
 * ever served: loadAd loads nothing and calls no listener, and isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
