/*
 * Small helpers for getting a class's simple name, writing debug logs and showing short toasts
 * near the bottom of the screen.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class Messages {

    public static String getSimpleClassName(Class cls) {
        return cls.getSimpleName();
    }

    public static void showToast(Context context, String message) {
        // Read from an integer resource and used as the toast's vertical offset from the bottom
        // edge, in pixels.
        int offset_px = context.getResources().getInteger(R.integer.toast_offset);

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, offset_px);
        toast.show();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

}
