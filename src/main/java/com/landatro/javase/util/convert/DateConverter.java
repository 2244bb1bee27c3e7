/*
 * Turns a value into a date through DateUtil with one fixed pattern, under the type name "date".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DateUtil;

/**
 * 日期转换器
 * <p/>
 */
public class DateConverter extends AbstractConverter {
    public static final String TYPE = "date";

    /**
     * Text is read as "yyyy-MM-dd"; text that does not parse gives the default.
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // On a null from DateUtil, defaultValue is returned unchanged, not parsed itself, so it
        // may be of any type.
        Object result = DateUtil.getDate(value, "yyyy-MM-dd");
        return result == null ? defaultValue : result;
    }

    public String getType() {
        return TYPE;
    }
}
