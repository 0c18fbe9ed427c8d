/*
 * Serializable track record (path, number, artist, title, album) that sorts by the number at the
 * start of its file name. The key is taken from the path's last segment with any "temp_" prefix
 * removed. For example, "/a/temp_012_Yusuf.mp3" becomes "012_Yusuf.mp3", is cut to "012" and
 * parses to 12, so zero-padded and unpadded names compare by value.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import com.zenbetro.quranmp3.quranpakmp3offline.utils.StringUtils;

import java.io.Serializable;

public class Audio implements Serializable, Comparable {

    private String path;
    private String artist;
    private String title;
    private String album;
    private String number;

    public Audio() {

    }

    public Audio(String path, String number, String artist, String title, String album) {
        this.path = path;
        this.artist = artist;
        this.title = title;
        this.album = album;
        this.number = number;
    }

    /**
     * A path with no "/" gives lastIndexOf of -1, so the whole path is used as the name. A key
     * that is not a whole integer makes parseInt throw NumberFormatException, and so does a null
     * path.
     */
    public int compareByNumber(Audio other) {

        String nextFile = StringUtils.substringFrom(path, path.lastIndexOf("/") + 1);
        String otherFile = StringUtils.substringFrom(other.path, other.path.lastIndexOf("/") + 1);
        nextFile = StringUtils.replaceIfPresent(nextFile, "temp_", "");
        otherFile = StringUtils.replaceIfPresent(otherFile, "temp_", "");

        String nextFileNumber;
        String otherFileNumber;

        // If either name has an underscore, both are cut at it and then at the dot, so a name
        // without one, such as "003.mp3", still gives its number.
        if (nextFile.contains("_") || otherFile.contains("_")) {

            nextFileNumber = StringUtils.substringBefore(StringUtils.substringBefore(nextFile, "_"), "\\.");
            otherFileNumber = StringUtils.substringBefore(StringUtils.substringBefore(otherFile, "_"), "\\.");
        } else {

            nextFileNumber = StringUtils.substringBefore(nextFile, "\\.");
            otherFileNumber = StringUtils.substringBefore(otherFile, "\\.");
        }
        // Integers are compared rather than strings, so "10" sorts after "9".
        if (Integer.parseInt(nextFileNumber) > Integer.parseInt(otherFileNumber))
            return 1;

        else if (Integer.parseInt(nextFileNumber) < Integer.parseInt(otherFileNumber))
            return -1;

        else
            return 0;

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The raw Comparable accepts any Object, and a non-Audio argument throws ClassCastException at
     * the cast.
     */
    @Override
    public int compareTo(Object another) {
        Audio other = (Audio) another;
        return compareByNumber(other);
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
