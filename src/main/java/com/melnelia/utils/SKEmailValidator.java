/*
 * Checks whether text looks like an email address, after trimming surrounding spaces; null never
 * passes.
 */
package com.melnelia.utils;

import java.util.regex.Pattern;

public class SKEmailValidator {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    public static boolean isValidEmailAddress(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
