/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here). No ad is
 * ever served: loadAd loads nothing and calls no listener, and isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
