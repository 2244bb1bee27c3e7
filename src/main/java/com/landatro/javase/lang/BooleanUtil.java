/*
 * Boxes a boolean without allocating, reusing the two shared Boolean constants.
 */
package com.landatro.javase.lang;

/**
 * Boolean工具类
 */
public class BooleanUtil {
    /**
     * Returns the shared Boolean.TRUE or Boolean.FALSE instead of a new object.
     */
    public static Boolean toBoolean(boolean b) {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }
}
