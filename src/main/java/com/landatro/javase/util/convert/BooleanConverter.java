/*
 * Converts a value to a Boolean through DataUtil, under the type name "boolean".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 布尔转换器
 * <p/>
 */
public class BooleanConverter extends AbstractConverter {
    public static final String TYPE = "boolean";

    /**
     * A value that does not convert gives the default (itself converted, else false).
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // An exact Boolean is returned as is, without going through DataUtil.
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            // defaultValue is itself run through DataUtil with false as its own fallback, so a
            // default that also fails ends as false; the result is never null, even for a null
            // value.
            return Boolean.valueOf(DataUtil.getBoolean(value, DataUtil.getBoolean(defaultValue, false)));
        }
    }

    public String getType() {
        return TYPE;
    }
}
