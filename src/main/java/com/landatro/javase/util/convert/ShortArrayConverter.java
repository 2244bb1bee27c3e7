/*
 * Converter for short-array names that hands each value to DataUtil.getShortArray and returns its
 * result, never using defaultValue.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 短整数数组转换器
 * <p/>
 */
public class ShortArrayConverter extends AbstractConverter {
    public static final String TYPE = "short_array";

    protected Object doConvert(Object value, Object defaultValue) {
        return DataUtil.getShortArray(value);
    }

    public String getType() {
        return TYPE;
    }
}
