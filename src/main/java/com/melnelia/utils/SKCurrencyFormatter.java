package com.melnelia.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An amount as text without a currency sign: thousands grouped, at most two decimals.
 */
public class SKCurrencyFormatter {

    public static String format(float amount) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    /** The amount this text holds, formatted, or "" when the text is missing or not a number. */
    public static String format(String amount) {
        try {
            return format(Float.parseFloat(amount));
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
    }
}
