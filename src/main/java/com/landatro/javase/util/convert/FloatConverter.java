/*
 * Converts a value to a Float through DataUtil, under the type name "float".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 浮点数转换器
 * <p/>
 */
public class FloatConverter extends AbstractConverter {
    public static final String TYPE = "float";

    /**
     * A value that does not convert gives the default (itself converted, else 0F).
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // An exact Float is returned as is, without going through DataUtil.
        if (value instanceof Float) {
            return (Float) value;
        } else {
            // defaultValue is converted too, with 0F as its fallback, so a failing default ends as
            // 0.0; the result is never null.
            return Float.valueOf(DataUtil.getFloat(value, DataUtil.getFloat(defaultValue, 0F)));
        }
    }

    public String getType() {
        return TYPE;
    }
}
