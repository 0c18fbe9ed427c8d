/*
 * Converts between seek-bar percentages and millisecond durations, and formats milliseconds as
 * m:ss or h:mm:ss.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.utils;

public class TimeFormatter {
    public int percentToDuration(int percent,int totalDuration){
        // Works in whole seconds: for 125500 ms at 50 percent, 125 s times 0.5 is 62.5, which is
        // truncated to 62, giving 62000.
        return (int) ((totalDuration/1000) * (percent / 100.0))*1000;
    }

    public int progressPercent(long progress, long total) {

        Double pos = 0.0;
        // Both values are cut to whole seconds, so 30500 of 61000 becomes 30/61, about 49.2,
        // returned as 49. A total under 1000 ms makes the divisor 0, which returns 0 for zero
        // progress and Integer.MAX_VALUE for any other progress.
        progress = (int) (progress / 1000);
        total = (int) (total / 1000);
        pos = ((double) progress / total) * 100;
        return pos.intValue();
    }

    public String formatDuration(long ms) {
        int hours = (int) (ms / (1000 * 60 * 60));
        int minutes = (int) ((ms % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((ms % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        String format = "";

        // Example: 3725000 ms gives 1:02:05; below an hour the minutes are not padded, so 65000
        // gives 1:05.
        if (hours > 0) {
            format = hours + ":" + (minutes < 10 ? "0" : "");
        }

        format += minutes + ":";

        if (seconds < 10) format += "0" + seconds;
        else format += "" + seconds;

        return format;
    }

}
