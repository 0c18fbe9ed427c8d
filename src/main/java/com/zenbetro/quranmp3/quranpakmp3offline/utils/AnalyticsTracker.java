/*
 * Wraps FirebaseAnalytics to record the current screen by name and to log custom events under one
 * shared event name, with the caller's name and category as parameters.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    //Create instance of FirebaseAnalytics in constructor
    private FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackScreen(Activity activity, String screenName) {
        // Trigger tracking with setCurrentScreen
        analytics.setCurrentScreen(activity, screenName, null);
    }

    public void trackEvent(String eventName, String eventCategory) {
        // Every event goes out as log_event with a fixed content_type of image, so only the name
        // and category parameters tell events apart.
        Bundle bundle = new Bundle();
        bundle.putString("event_name", eventName);
        bundle.putString("event_category", eventCategory);
        bundle.putString("content_type", "image");
        analytics.logEvent("log_event", bundle);
    }

}
