/*
 * Shared constants: the external-storage folder used for audio files, and the four reciter grid
 * images.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import android.os.Environment;

import java.io.File;

public class AppConstants {

    public static final File storageDir = new File(Environment.getExternalStorageDirectory(), "/MP3Quran/");
    public static final int[] reciterImages = {
            R.drawable.abdul_basid_grid_image,
            R.drawable.alafasy_grid_image,
            R.drawable.ghamidi_grid_image,
            R.drawable.sudais_grid_image};
}
