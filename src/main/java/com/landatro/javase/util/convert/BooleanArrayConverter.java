/*
 * Converts a value to a boolean array through DataUtil; the type name "boolean_array" tells this
 * converter apart from the others.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 布尔数组转换器
 * <p/>
 */
public class BooleanArrayConverter extends AbstractConverter {
    public static final String TYPE = "boolean_array";

    /**
     * A value that does not convert gives the default.
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // Passing null as DataUtil's fallback turns null into the failure signal, and defaultValue
        // is then returned unchanged rather than converted itself.
        Object result = DataUtil.getBooleanArray(value, null);
        return result == null ? defaultValue : result;
    }

    public String getType() {
        return TYPE;
    }
}
