/*
 * Checks a phone number account name: 11 digits starting with 1, ignoring surrounding whitespace.
 */
package com.solbevio.code.util;

import java.util.regex.Pattern;

/**
 * Checks account names, which are mobile phone numbers.
 */
public class StringValidator {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    public static boolean isValid(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
