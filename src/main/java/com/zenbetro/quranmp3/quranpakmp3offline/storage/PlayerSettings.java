/*
 * Wraps the PLAYER_SETTING preferences that hold player state: the last tapped position, a
 * reference id, the current Audio's fields, repeat and shuffle flags, a permission status, and
 * whether the playback service is running. One editor made in the constructor serves every setter,
 * and each setter applies its change at once. syncServiceState also sets the static
 * MediaPlayerService.active flag, so the in-memory flag and the stored flag are given the same
 * value.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbetro.quranmp3.quranpakmp3offline.Audio;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;

public class PlayerSettings {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private final Context context;

    public PlayerSettings(Context context) {
        prefs = context.getSharedPreferences("PLAYER_SETTING", Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
    }

    public void setLastClickPosition(int clickPosition) {
        // Keys keep their stored spelling; renaming one would leave values saved under the old key
        // unread.
        this.editor.putInt("LAST_CLICK_POSTION", clickPosition);
        this.editor.apply();
    }

    public void setReferenceId(long id) {
        editor.putLong("REFRENCE_ID", id);
        editor.apply();
    }

    public void saveAudio(Audio audio) {
        // The album value is stored under the duration key and loadAudio reads that key back into
        // album, so the field round-trips as long as both sides stay paired.
        editor.putString("H_AUDIO_DATA", audio.getPath());
        editor.putString("H_AUDIO_TITLE", audio.getTitle());
        editor.putString("H_AUDIO_ID", audio.getNumber());
        editor.putString("H_AUDIO_ARTIST", audio.getArtist());
        editor.putString("H_AUDIO_DURATION", audio.getAlbum());
        editor.apply();
    }

    public void syncServiceState(String serviceState) {

        // Writes through a second PlayerSettings on the same file; any string other than "RUNNING"
        // or "NOT_RUNNING" leaves both flags unchanged.
        PlayerSettings playerSettings = new PlayerSettings(context);
        switch (serviceState) {
            case "RUNNING": {
                MediaPlayerService.active = true;
                playerSettings.setServiceRunning(MediaPlayerService.active);
                break;
            }
            case "NOT_RUNNING":
                MediaPlayerService.active = false;
                playerSettings.setServiceRunning(MediaPlayerService.active);
                break;
        }
    }

    public void setServiceRunning(boolean b) {
        editor.putBoolean("H_IS_SERVICE_RUNNING_OR_NOT", b);
        editor.apply();
    }

    public boolean isServiceRunning() {
        return prefs.getBoolean("H_IS_SERVICE_RUNNING_OR_NOT", false);
    }

    public Audio loadAudio() {
        // Each field falls back to "RAYAN" when nothing has been saved, so callers always get a
        // filled Audio rather than null fields.
        Audio audioData = new Audio();
        audioData.setArtist(prefs.getString("H_AUDIO_ARTIST", "RAYAN"));
        audioData.setPath(prefs.getString("H_AUDIO_DATA", "RAYAN"));
        audioData.setAlbum(prefs.getString("H_AUDIO_DURATION", "RAYAN"));
        audioData.setNumber(prefs.getString("H_AUDIO_ID", "RAYAN"));
        audioData.setTitle(prefs.getString("H_AUDIO_TITLE", "RAYAN"));
        return audioData;
    }

    public void setPermissionStatus(String status) {
        editor.putString("PERMISSION_STATUS", status);
        editor.apply();
    }

    public void setRepeatMode(boolean b) {
        editor.putBoolean("REPEAT_MODE", b);
        editor.apply();
    }

    public void setShuffleMode(boolean b) {
        editor.putBoolean("SHUFFLE_MODE", b);
        editor.apply();
    }

    public boolean isRepeatMode() {
        return prefs.getBoolean("REPEAT_MODE", false);
    }

    public boolean isShuffleMode() {
        return prefs.getBoolean("SHUFFLE_MODE", false);
    }

    public long getReferenceId() {
        // Returns 0 when no id has been stored.
        return prefs.getLong("REFRENCE_ID", 0);
    }

    public String getPermissionStatus() {
        // Reads "Denied" until a status has been set.
        return prefs.getString("PERMISSION_STATUS", "Denied");
    }

    public int getLastClickPosition() {
        return prefs.getInt("LAST_CLICK_POSTION", 0);
    }
}
