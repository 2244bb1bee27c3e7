package com.landatro.javase.lang;

/**
 * Number工具类
 */
public class NumberUtil {
    /**
     * 比较两个Number是否相等
     * @param a Number
     * @param b Number
     * @return boolean
     */
    public static boolean equals(Number a, Number b){
        // Null is never equal here, not even to another null. Number.equals also compares the
        // type, so an Integer 1 does not equal a Long 1.
        if (a == null || b == null){
            return false;
        }else{
            return a.equals(b);
        }
    }
}
