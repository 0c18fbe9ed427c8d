/*
 * Records whether the app has run before as a string in the FIRST_RUN preferences: getAppState
 * reads "is first run" until markNotFirstRun stores "not first run".
 */
package com.zenbetro.quranmp3.quranpakmp3offline.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstRunPrefs {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public FirstRunPrefs(Context context) {
        prefs = context.getSharedPreferences("FIRST_RUN", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public  String getAppState() {
        return prefs.getString("APP_STATE", "is first run");
    }

    public void markNotFirstRun() {
        editor.putString("APP_STATE", "not first run");
        editor.apply();
    }
}
