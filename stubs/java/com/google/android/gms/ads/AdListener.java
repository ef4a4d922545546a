/*
 * Stand-in for the AdMob SDK, an ad service that is not rebuilt here: just enough for the app's
 * code to run. No ad server is reached, so every load ends in onAdFailedToLoad with no fill.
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
