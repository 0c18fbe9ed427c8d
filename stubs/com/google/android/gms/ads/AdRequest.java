package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request (the ad service can't be had here): carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * This builder has only build. The real one also takes targeting options.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
