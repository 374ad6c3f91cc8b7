/*
 * Stand-in for the AdMob SDK's AdListener: the callbacks of the stand-in AdView and InterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
