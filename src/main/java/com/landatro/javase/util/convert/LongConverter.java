/*
 * Converts a value to a Long through DataUtil, under the type name "long".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 长整数转换器
 * <p/>
 */
public class LongConverter extends AbstractConverter {
    public static final String TYPE = "long";

    /**
     * A value that does not convert gives the default (itself converted, else 0L).
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // An exact Long is returned as is; an Integer or a String takes the DataUtil path.
        if (value instanceof Long) {
            return (Long) value;
        } else {
            // defaultValue is converted too, with 0L as its fallback, so a failing default ends as
            // 0; the result is never null.
            return Long.valueOf(DataUtil.getLong(value, DataUtil.getLong(defaultValue, 0L)));
        }
    }

    public String getType() {
        return TYPE;
    }
}
