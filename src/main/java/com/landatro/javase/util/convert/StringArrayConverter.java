/*
 * Converter for string-array names that returns DataUtil.getStringArray(value) as it is;
 * defaultValue plays no part here.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 字符串数组型转换器
 * <p/>
 */
public class StringArrayConverter extends AbstractConverter {
    public static final String TYPE = "string_array";

    protected Object doConvert(Object value, Object defaultValue) {
        return DataUtil.getStringArray(value);
    }

    public String getType() {
        return TYPE;
    }
}
