/*
 * Scans the four reciter folders under external storage for one MP3 per surah. For each reciter it
 * records the ids of the files found and a duration string for every surah. A single shared
 * instance keeps the Context from its first getInstance call, load rebuilds every list from disk,
 * and the loaded flag changes only through setLoaded. Duration lists hold one entry per surah
 * name, so they line up with surah positions, while id lists hold only files that exist.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioLibrary {

    /**
     * Static, and replaced with new lists on each load, so a list obtained from a getter before
     * load keeps the old contents.
     */
    private static List<String> basitIds=new ArrayList<>();
    private static List<String> alafasyIds=new ArrayList<>();
    private static List<String> ghamidiIds=new ArrayList<>();
    private static List<String> sudaisIds=new ArrayList<>();
    private static List<String> alafasyDurations=new ArrayList<>();
    private static List<String> basitDurations=new ArrayList<>();
    private static List<String> ghamidiDurations=new ArrayList<>();
    private static List<String> sudaisDurations=new ArrayList<>();
    private static AudioLibrary instance;
    private boolean loaded=false;
    private final Context context;

    private AudioLibrary(Context context){
        this.context=context;
    }

    /**
     * Later calls return the first instance and ignore the Context passed to them.
     */
    public static AudioLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new AudioLibrary(context);
        }

        return instance;
    }

    /**
     * Any failure, including a file without a duration key, which makes parseLong throw, gives the
     * same marker string that load stores for absent files.
     */
    private String readDuration(File file){
        String formattedDuration;

        try{
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(file.getAbsolutePath());
            // The duration key is in milliseconds, and formatDuration turns, for example, 185000
            // into 3:05.
            long durationMillis = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            formattedDuration = new TimeFormatter().formatDuration(durationMillis);
            metadataRetriever.release();
        } catch (Exception e){
            formattedDuration = "jdoe";
        }

        return formattedDuration;
    }

    public List<String> getBasitIds(){
        return basitIds;
    }

    public void setLoaded(boolean bool){
        this.loaded=bool;
    }

    public List<String> getAlafasyIds(){
        return alafasyIds;
    }

    public List<String> getGhamidiIds(){
        return ghamidiIds;
    }

    public List<String> getSudaisIds(){
        return sudaisIds;
    }

    public List<String> getAlafasyDurations(){
        return alafasyDurations;
    }

    public List<String> getBasitDurations(){
        return basitDurations;
    }

    public List<String> getGhamidiDurations(){
        return ghamidiDurations;
    }

    public List<String> getSudaisDurations(){
        return sudaisDurations;
    }

    public boolean isLoaded(){
        return loaded;
    }

    public void load() {
        File file;
        String basitId;
        String alafasyId;
        String ghamidiId;
        String sudaisId;
        File basit;
        File alafasy;
        File ghamidi;
        File sudais;

        alafasyDurations=new ArrayList<>();
        basitDurations=new ArrayList<>();
        ghamidiDurations=new ArrayList<>();
        sudaisDurations=new ArrayList<>();
        basitIds=new ArrayList<>();
        alafasyIds=new ArrayList<>();
        ghamidiIds=new ArrayList<>();
        sudaisIds=new ArrayList<>();

        String[] surahNames=context.getResources().getStringArray(R.array.surah_names);
        for (int i = 0; i < surahNames.length; i++) {
            // Surah i is numbered i + 1, so for i = 4 the file names are 5_b, 5_a, 005 and 5_s,
            // each with .mp3 added.
            basitId = String.valueOf(i + 1) + "_b";
            basit=new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Basit/");
            alafasyId = String.valueOf(i + 1) + "_a";
            alafasy=new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Alafasy/");
            ghamidiId = String.format("%03d", i + 1);
            ghamidi=new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Ghamidi/");
            sudaisId=String.valueOf(i + 1) + "_s";
            sudais=new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MP3Quran/Sudais/");

            file = new File(basit.getAbsolutePath(), basitId.concat(".mp3"));
            if(file.exists()) {
                // Example: if only surah 2 exists for Basit, basitDurations becomes marker, its
                // duration, marker and so on, while basitIds holds only 2_b.
                basitDurations.add(readDuration(file));
                basitIds.add(basitId);
            } else basitDurations.add("jdoe");

            file = new File(alafasy.getAbsolutePath(), alafasyId.concat(".mp3"));
            if (file.exists()) {
                alafasyDurations.add(readDuration(file));
                alafasyIds.add(alafasyId);
            } else alafasyDurations.add("jdoe");

            file = new File(ghamidi.getAbsolutePath(), ghamidiId.concat(".mp3"));
            if (file.exists()) {
                ghamidiDurations.add(readDuration(file));
                ghamidiIds.add(ghamidiId);
            } else ghamidiDurations.add("jdoe");

            file = new File(sudais.getAbsolutePath(), sudaisId.concat(".mp3"));
            if (file.exists()) {
                sudaisDurations.add(readDuration(file));
                sudaisIds.add(sudaisId);
            } else sudaisDurations.add("jdoe");

        }
        }
}
