/*
 * Converts a value through DataUtil.getTimestamp with a null fallback, and returns the caller's
 * defaultValue whenever that result is null.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 时间戳转换器
 * <p/>
 */
public class TimestampConverter extends AbstractConverter {
    public static final String TYPE = "timestamp";

    protected Object doConvert(Object value, Object defaultValue) {
        Object result = DataUtil.getTimestamp(value, null);
        return result == null ? defaultValue : result;
    }

    public String getType() {
        return TYPE;
    }
}
