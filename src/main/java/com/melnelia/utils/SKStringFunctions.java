package com.melnelia.utils;

/**
 * Text helpers for names and numbers typed or received as text.
 */
public class SKStringFunctions {

    public SKStringFunctions() {
    }

    /**
     * Each word with its first letter upper case and the rest lower case.
     */
    public static String toNameCase(String name) {
        StringBuilder builder = new StringBuilder(name.length());
        boolean startOfWord = true;
        for (char c : name.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * True for a non-empty text of digits alone.
     */
    public static boolean isNumericOnly(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
