package com.melnelia.utils;

import java.util.Locale;

public class Utils {

    private static final String[] SUFFIXES = {"K", "M", "B"};

    /**
     * A count in short form: 999, 1.2K, 3.4M.
     */
    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        double value = count;
        int i = -1;
        while (value >= 1000 && i < SUFFIXES.length - 1) {
            value /= 1000;
            i++;
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + SUFFIXES[i];
    }
}
