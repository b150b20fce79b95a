package com.elratro.android.utils;

import java.util.Locale;

/**
 * Durations as the player and the cards show them.
 */
public class TimeUtils {

    /**
     * Seconds as mm:ss, or hh:mm:ss from an hour on.
     */
    public static String secToTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String milliSecondParse(long millis) {
        return secToTime((int) (millis / 1000));
    }
}
