/*
 * Saves a playlist of Audio objects as Gson JSON in SharedPreferences, together with the index of
 * the current item. Two preference files hold the data: a temporary one that can be read back,
 * updated by index and cleared, and a permanent one that is only written here. Every method
 * reopens the file it needs before use, so the shared prefs field never carries state between
 * calls and the methods can be called in any order.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbetro.quranmp3.quranpakmp3offline.Audio;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AudioListStorage {
    private final String tempListName = "TempAudioList";
    private final String permanentListName = "PermanentAudioList";

    private SharedPreferences prefs;

    private Context context;

    public AudioListStorage(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no playlist has been saved, because the stored string defaults to null and
     * Gson's fromJson returns null for null input.
     */
    public ArrayList<Audio> loadTempPlayList() {
        prefs = context.getSharedPreferences(
                tempListName
                , Context.MODE_PRIVATE
        );
        Gson gson = new Gson();
        String json = prefs.getString("AudioPlayList", null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Audio
        // objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<Audio>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    public void setTempAudioIndex(int audioIndex) {
        prefs = context.getSharedPreferences(
                tempListName
                , Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AudioIndex", audioIndex);
        editor.apply();
    }

    public void saveTempPlayList(ArrayList<Audio> playlist) {
        prefs = context.getSharedPreferences(
                tempListName
                , Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();

        String json = gson.toJson(playlist);

        editor.putString("AudioPlayList", json);
        editor.apply();
    }

    /**
     * List and index go through one editor and are applied together; the keys match those of the
     * temporary file but live in a separate file.
     */
    public void savePermanentPlayList(ArrayList<Audio> playlist, int currentAudio) {
        prefs = context.getSharedPreferences(
                permanentListName
                , Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(playlist);
        editor.putString("AudioPlayList", json);
        editor.putInt("AudioIndex", currentAudio);
        editor.apply();
    }

    public int getTempAudioIndex() {
        prefs = context.getSharedPreferences(
                tempListName
                , Context.MODE_PRIVATE
        );
        // A result of -1 means no index has been stored yet in the temporary file.
        return prefs.getInt("AudioIndex", -1);
    }

    public void clearTempList() {
        prefs = context.getSharedPreferences(
                tempListName
                , Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit writes synchronously, unlike apply elsewhere, so the cleared file is on disk
        // before this method returns.
        editor.commit();
    }
}
