/*
 * Converts a value to a float array through DataUtil; the type name "float_array" tells this
 * converter apart from the others.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 浮点数数组转换器
 * <p/>
 */
public class FloatArrayConverter extends AbstractConverter {
    public static final String TYPE = "float_array";

    /**
     * A value that does not convert gives the default.
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // A null from DataUtil marks failure, and defaultValue is then returned unchanged rather
        // than converted itself.
        Object result = DataUtil.getFloatArray(value, null);
        return result == null ? defaultValue : result;
    }

    public String getType() {
        return TYPE;
    }
}
