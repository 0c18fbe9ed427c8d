package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics SDK (its servers and account keys can't be had here): it writes each
 * screen and event it is given to the log under the tag "Analytics".
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i("Analytics", "screen " + screenName);
    }

    /**
     * Only logs. The real SDK validates and uploads events.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", "event " + name + " " + params);
    }
}
