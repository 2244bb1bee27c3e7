/*
 * Turns a value into a date-time through DateUtil, under the type name "datetime".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DateUtil;

/**
 * 日期时间转换器
 * <p/>
 */
public class DateTimeConverter extends AbstractConverter {
    public static final String TYPE = "datetime";

    /**
     * Text may take any DateUtil form, e.g. "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; text that does
     * not parse gives the default.
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // A null pattern leaves the choice of format to DateUtil, whereas DateConverter fixes one;
        // on a null result defaultValue is returned unchanged.
        Object result = DateUtil.getDate(value, null);
        return result == null ? defaultValue : result;
    }

    public String getType() {
        return TYPE;
    }
}
