/*
 * Builds a list of the storage and wallpaper permissions not yet granted and asks for them in a
 * single system dialog.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final Context context;

    /**
     * The context must be an Activity, because requestPermissions casts it, and any other context
     * throws ClassCastException.
     */
    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * The answer comes back to that activity's onRequestPermissionsResult with this same request
     * code.
     */
    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(
                (Activity) context,
                permissions,
                1989
        );
    }

    /**
     * Each of the four permissions is checked on its own, so only the missing ones are requested.
     * When all four are already granted, no request is made and no dialog appears.
     */
    public void requestMissingPermissions() {

        List<String> permissionsList = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.SET_WALLPAPER)
                != PackageManager.PERMISSION_GRANTED)

            permissionsList.add(Manifest.permission.SET_WALLPAPER);


        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.SET_WALLPAPER_HINTS)
                != PackageManager.PERMISSION_GRANTED)

            permissionsList.add(Manifest.permission.SET_WALLPAPER_HINTS);

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);


        // Request permission from the user
        if (!permissionsList.isEmpty()) {
            final String[] missingPermissions =
                    permissionsList.toArray(new String[permissionsList.size()]);
            requestPermissions(missingPermissions);
        }
    }
}
