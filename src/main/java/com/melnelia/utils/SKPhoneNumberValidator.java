package com.melnelia.utils;

/**
 * A mobile number has 10 digits.
 */
public class SKPhoneNumberValidator {

    public static boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber != null && phoneNumber.matches("[0-9]{10}");
    }
}
