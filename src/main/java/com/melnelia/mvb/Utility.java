/*
 * Turns a flag string into a boolean: "1" or "true" in any case gives true, and everything else
 * gives false.
 */
package com.melnelia.mvb;

public class Utility {

    // some utility functions
    public static boolean booleanFromString(String string) { return ((string.equals("1")) || (string.equalsIgnoreCase("true"))); }
}
