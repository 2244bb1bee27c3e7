/*
 * Null-tolerant array checks: membership in a string array, and non-empty tests for object, byte
 * and char arrays.
 */
package com.landatro.javase.lang;

/**
 * 数组工具类
 */
public class ArrayUtil {
    /**
     * A null array contains nothing; elements are compared with StringUtil.equals.
     */
    public static boolean contains(String[] a, String s) {
        if (a != null) {
            for (String e : a) {
                // Stops at the first match, and a null s can match a null element.
                if (StringUtil.equals(e, s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 非null且长度大于0
     */
    public static boolean isValid(Object[] a) {
        return a != null && a.length > 0;
    }

    public static boolean isValid(byte[] a) {
        return a != null && a.length > 0;
    }

    public static boolean isValid(char[] a) {
        return a != null && a.length > 0;
    }

    /**
     * True for a null or zero-length array.
     */
    public static boolean isInvalid(byte[] a) {
        return !isValid(a);
    }
}
