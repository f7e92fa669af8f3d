/*
 * Stand-in for Google Mobile Ads' AdListener (see InterstitialAd): the stand-in never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
