/*
 * Converts a value to a double array through DataUtil; the type name "double_array" tells this
 * converter apart from the others.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 双精度数数组转换器
 * <p/>
 */
public class DoubleArrayConverter extends AbstractConverter {
    public static final String TYPE = "double_array";

    /**
     * A value that does not convert gives the default.
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // A null from DataUtil marks failure, and defaultValue is then returned unchanged rather
        // than converted itself.
        Object result = DataUtil.getDoubleArray(value, null);
        return result == null ? defaultValue : result;
    }

    public String getType() {
        return TYPE;
    }
}
