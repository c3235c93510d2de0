package com.melnelia.utils;

import java.util.Locale;

/**
 * A duration in seconds as "MM:SS", or "H:MM:SS" from an hour on.
 */
public class SKDateFormatter {

    public String getTimeDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
