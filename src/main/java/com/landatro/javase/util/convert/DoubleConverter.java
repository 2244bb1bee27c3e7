/*
 * Converts a value to a Double through DataUtil, under the type name "double".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 双精度数转换器
 * <p/>
 */
public class DoubleConverter extends AbstractConverter {
    public static final String TYPE = "double";

    /**
     * A value that does not convert gives the default (itself converted, else 0D).
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // An exact Double is returned as is, without going through DataUtil.
        if (value instanceof Double) {
            return (Double) value;
        } else {
            // defaultValue is converted too, with 0D as its fallback, so a failing default ends as
            // 0.0; the result is never null.
            return Double.valueOf(DataUtil.getDouble(value, DataUtil.getDouble(defaultValue, 0D)));
        }
    }

    public String getType() {
        return TYPE;
    }
}
