/*
 * Whitespace-only strings count as non-empty here, unlike a trimmed check.
 */
package com.oblerel.app.utils;

public class TextUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
