/*
 * Regex constants; "abc12345" passes the password pattern, "abcdefgh" fails it.
 */
package com.oblerel.app.utils;

public class Tool {
    /**
     * A password: at least 8 characters, with letters and digits.
     */
    public static final String REGEX_PASSWORD = "^(?=.*[0-9])(?=.*[A-Za-z]).{8,}$";
}
