package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's full-screen ad (the ad service can't be had here): it logs each
 * request under the tag "Ads" and never has an ad to show.
 */
public final class InterstitialAd {

    private String adUnitId;
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is ever served, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    /**
     * Only logs. The real call fetches an ad over the network.
     */
    public void loadAd(AdRequest request) {
        Log.d("Ads", "interstitial loadAd " + adUnitId);
    }

    public void show() {
        Log.d("Ads", "interstitial show");
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Whether an ad is loading: no request is ever pending. */
    public boolean isLoading() {
        return false;
    }
}
