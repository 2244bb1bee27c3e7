/*
 * Turns a value into an array: an Object[] is returned unchanged and anything else becomes a
 * one-element array, while defaultValue is ignored.
 */
package com.landatro.javase.util.convert;

import java.lang.reflect.Array;

/**
 * 任意类型数组型转换器
 * <p/>
 */
public class ObjectArrayConverter extends AbstractConverter {
    public static final String TYPE = "object_array";

    protected Object doConvert(Object value, Object defaultValue) {
        if (value instanceof Object[]) {
            return (Object[]) value;
        } else {
            // A primitive array such as int[] is not an Object[], so it ends up inside an int[][]
            // of length one.
            Object arr = Array.newInstance(value.getClass(), 1);
            Array.set(arr, 0, value);
            return arr;
        }
    }

    public String getType() {
        return TYPE;
    }
}
