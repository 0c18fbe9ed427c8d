/*
 * Plain JVM tests of how Audio objects order themselves and of TimeFormatter's arithmetic.
 * sortedNames builds Audio objects that differ only in path, sorts them with Collections.sort and
 * returns the bare file names, so any order seen comes from the path.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.junit.Assert.assertEquals;

import com.zenbetro.quranmp3.quranpakmp3offline.utils.TimeFormatter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules that playlists and the player rest on: file-name order and time formats. */
public class RulesTest {

    private static List<String> sortedNames(String... paths) {
        List<Audio> audios = new ArrayList<>();
        for (String path : paths) {
            audios.add(new Audio(path, "1", "Reciter", "Title", "0"));
        }
        Collections.sort(audios);
        List<String> names = new ArrayList<>();
        for (Audio audio : audios) {
            names.add(audio.getPath().substring(audio.getPath().lastIndexOf('/') + 1));
        }
        return names;
    }

    @Test
    public void audioFilesSortByTheirLeadingSurahNumber() {
        // temp_2_b sorts between 1 and 10, so its number counts despite the prefix. Zero-padded
        // names sort by value, and the two naming styles mix by value, with 2 before 003.
        assertEquals(Arrays.asList("1_b.mp3", "temp_2_b.mp3", "10_b.mp3"),
                sortedNames("/s/MP3Quran/Basit/10_b.mp3", "/s/MP3Quran/Basit/1_b.mp3", "/s/MP3Quran/Basit/temp_2_b.mp3"));
        assertEquals(Arrays.asList("007.mp3", "010.mp3", "114.mp3"),
                sortedNames("/s/MP3Quran/Ghamidi/114.mp3", "/s/MP3Quran/Ghamidi/007.mp3", "/s/MP3Quran/Ghamidi/010.mp3"));
        assertEquals(Arrays.asList("2_b.mp3", "003.mp3"), sortedNames("/s/MP3Quran/003.mp3", "/s/MP3Quran/2_b.mp3"));
    }

    @Test
    public void timesFormatAndConvertThroughWholeSeconds() {
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, giving "1:02:05". 9999 ms drops its
        // fraction to 9 s. Whole seconds also explain the last two checks: 45 of 90 s is 50
        // percent, and 50 percent of 90 s is 45000 ms, not 45250.
        TimeFormatter formatter = new TimeFormatter();
        assertEquals("1:02:05", formatter.formatDuration(3725000));
        assertEquals("1:05", formatter.formatDuration(65000));
        assertEquals("0:09", formatter.formatDuration(9999));
        assertEquals(50, formatter.progressPercent(45900, 90500));
        assertEquals(45000, formatter.percentToDuration(50, 90500));
    }
}
