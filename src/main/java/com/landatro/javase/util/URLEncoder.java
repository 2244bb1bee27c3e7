/*
 * Delegates to java.net.URLEncoder, so spaces become + and an unknown encoding name throws
 * UnsupportedEncodingException.
 */
package com.landatro.javase.util;

import java.io.UnsupportedEncodingException;

/**
 * URL编码 (application/x-www-form-urlencoded), 同java.net.URLEncoder
 */
public class URLEncoder {
    public static String encode(String s, String enc) throws UnsupportedEncodingException {
        return java.net.URLEncoder.encode(s, enc);
    }
}
