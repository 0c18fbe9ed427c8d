package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view (the ad service can't be had here): an empty view that
 * takes requests and logs them under the tag "Ads". No ad is ever served.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
        Log.d("Ads", "banner resume");
    }

    public void pause() {
        Log.d("Ads", "banner pause");
    }

    /**
     * Only logs. The real banner fetches and displays an ad.
     */
    public void loadAd(AdRequest request) {
        Log.d("Ads", "banner loadAd");
    }

    /** No ad is ever served, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }
}
