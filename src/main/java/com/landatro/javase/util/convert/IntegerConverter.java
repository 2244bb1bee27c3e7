/*
 * Converts a value to an Integer through DataUtil, under the type name "integer".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 整数转换器
 * <p/>
 */
public class IntegerConverter extends AbstractConverter {
    public static final String TYPE = "integer";

    /**
     * A value that does not convert gives the default (itself converted, else 0).
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // An exact Integer is returned as is; a Long or a String takes the DataUtil path.
        if (value instanceof Integer) {
            return (Integer) value;
        } else {
            // defaultValue is converted too, with 0 as its fallback, so a failing default ends as
            // 0; the result is never null.
            return Integer.valueOf(DataUtil.getInt(value, DataUtil.getInt(defaultValue, 0)));
        }
    }

    public String getType() {
        return TYPE;
    }
}
