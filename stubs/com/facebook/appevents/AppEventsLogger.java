package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the app-events SDK (its servers and account keys can't be had here): it writes the
 * activation to the log under the tag "Analytics".
 */
public final class AppEventsLogger {

    /**
     * Only logs. The real SDK reports the activation to its servers.
     */
    public static void activateApp(Application application) {
        Log.i("Analytics", "activateApp " + application.getPackageName());
    }
}
