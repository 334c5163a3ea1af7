/*
 * Checks nickname text: the allowed characters, and whether the text exceeds a length limit.
 */
package com.solbevio.code.util;

import java.util.regex.Pattern;

/**
 * Checks for nicknames.
 */
public class StringUtil {

    /**
     * \p{L} and \p{N} accept letters and digits of any script; punctuation and emoji fail, and so
     * does an empty string, because of the +.
     */
    private static final Pattern NAME = Pattern.compile("[\\p{L}\\p{N}_ ]+");

    /**
     * Letters (any script), digits, underscores and spaces only.
     */
    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean exceedsLength(String text, int max) {
        // Counts UTF-16 units, so a character outside the Basic Multilingual Plane counts as 2;
        // null never exceeds.
        return text != null && text.length() > max;
    }
}
