/*
 * Checks AudioListStorage and PlayerSettings against SharedPreferences in the test app. The temp
 * playlist reads as null with index -1 when empty, round-trips all five Audio fields, and
 * clearTempList resets it while the "PermanentAudioList" preferences keep their index and list.
 * PlayerSettings gives defaults before anything is saved and keeps a saved Audio across instances.
 * syncServiceState sets both the static MediaPlayerService.active flag and the stored running
 * flag.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.AudioListStorage;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The playlists and player settings that the app keeps between screens and starts. */
public class StorageTest extends AppTest {

    @Test
    public void theTempPlaylistRoundTripsAndClearsWhileThePermanentOneStays() {
        AudioListStorage storage = new AudioListStorage(app());
        assertNull(storage.loadTempPlayList());
        assertEquals(-1, storage.getTempAudioIndex());
        ArrayList<Audio> list = new ArrayList<>(Arrays.asList(
                new Audio("/s/MP3Quran/Sudais/1_s.mp3", "11", "Sudais", "Al-Fatihah", "45000"),
                new Audio("/s/MP3Quran/Sudais/2_s.mp3", "12", "Sudais", "Al-Baqarah", "90000")));
        // The Audio constructor takes path, number, artist, title and the value read back by
        // getAlbum, in that order, as the getters below confirm.
        storage.saveTempPlayList(list);
        storage.setTempAudioIndex(1);
        storage.savePermanentPlayList(list, 1);

        ArrayList<Audio> loaded = storage.loadTempPlayList();
        assertEquals(2, loaded.size());
        Audio second = loaded.get(1);
        assertEquals(Arrays.asList("/s/MP3Quran/Sudais/2_s.mp3", "12", "Sudais", "Al-Baqarah", "90000"),
                Arrays.asList(second.getPath(), second.getNumber(), second.getArtist(), second.getTitle(), second.getAlbum()));
        assertEquals(1, storage.getTempAudioIndex());

        storage.clearTempList();
        assertNull(storage.loadTempPlayList());
        assertEquals(-1, storage.getTempAudioIndex());
        // The permanent list sits in its own preferences file, so clearing the temp list leaves
        // its index of 1 and its saved list untouched.
        SharedPreferences permanent = app().getSharedPreferences("PermanentAudioList", Context.MODE_PRIVATE);
        assertEquals(1, permanent.getInt("AudioIndex", -1));
        assertTrue(permanent.getString("AudioPlayList", "").contains("Al-Baqarah"));
    }

    @Test
    public void playerSettingsKeepTheTrackModesAndServiceState() {
        PlayerSettings settings = new PlayerSettings(app());
        assertEquals("RAYAN", settings.loadAudio().getTitle());
        assertEquals("Denied", settings.getPermissionStatus());
        settings.saveAudio(new Audio("/s/1_b.mp3", "7", "Abdul Basit", "Al-Fatihah", "45000"));
        // A new PlayerSettings instance shows the Audio is read back from storage, not held in the
        // first object.
        Audio saved = new PlayerSettings(app()).loadAudio();
        assertEquals(Arrays.asList("/s/1_b.mp3", "7", "Abdul Basit", "Al-Fatihah", "45000"),
                Arrays.asList(saved.getPath(), saved.getNumber(), saved.getArtist(), saved.getTitle(), saved.getAlbum()));

        // RUNNING and PAUSED both count as running. Only NOT_RUNNING clears the flag, and each
        // check uses a fresh instance so the value comes from storage.
        settings.syncServiceState("RUNNING");
        assertTrue(MediaPlayerService.active);
        assertTrue(new PlayerSettings(app()).isServiceRunning());
        settings.syncServiceState("PAUSED");
        assertTrue(new PlayerSettings(app()).isServiceRunning());
        settings.syncServiceState("NOT_RUNNING");
        assertFalse(MediaPlayerService.active);
        assertFalse(new PlayerSettings(app()).isServiceRunning());
    }
}
