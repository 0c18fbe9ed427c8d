/*
 * Prepares the four reciter folders under external storage. Each folder is created if missing,
 * cleared of files whose names contain temp_, and then passed to MediaScannerConnection for a
 * media scan.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

public class MediaScanHelper {
    public static final String tag = Messages.getSimpleClassName(MediaScanHelper.class);

    public static void scanAudioFolders(Context context) {
        String[] folders = {
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Quran/Basit/",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Quran/Sudais/",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Quran/Alafasy/",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Quran/Ghamidi/"};

        for (int i = 0; i < folders.length; i++) {
            scanFolder(folders[i], context);
        }
    }

    private static void deleteTempFiles(File folder) {

        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Matches the text anywhere in the name, so a file such as a_temp_1.mp3 is deleted
                // too; failed deletes are ignored.
                if (files[i].getName().contains("temp_")) {
                    files[i].delete();
                }
            }
        }
    }

        private static void scanFolder (String path, Context context){
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // Checked again because mkdirs can fail, which leaves no folder to clean.
            if (folder.exists()) {
                deleteTempFiles(folder);
            }

            // No MIME types and no completion callback are given, so the scan request does not
            // report back.
            MediaScannerConnection.scanFile(context, new String[]{folder.toString()}, null, null);
        }
    }
