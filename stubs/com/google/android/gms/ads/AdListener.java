package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener (the ad service can't be had here), with the members that
 * the app overrides. The stand-in never serves an ad, so nothing calls them.
 */
public abstract class AdListener {

    /** An ad was loaded. */
    public void onAdLoaded() {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
