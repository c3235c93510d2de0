package com.melnelia.utils;

/**
 * A password has 6 to 12 characters.
 */
public class SKPassValidator {

    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 12;
    }
}
