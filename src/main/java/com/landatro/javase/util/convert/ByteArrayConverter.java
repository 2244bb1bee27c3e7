/*
 * Converts a value to a byte array through DataUtil; the type name "byte_array" tells this
 * converter apart from the others.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 字节数组转换器
 * <p/>
 */
public class ByteArrayConverter extends AbstractConverter {
    public static final String TYPE = "byte_array";

    /**
     * A value that does not convert gives the default.
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // A null from DataUtil marks failure, and defaultValue is then returned unchanged rather
        // than converted itself.
        Object result = DataUtil.getByteArray(value, null);
        return result == null ? defaultValue : result;
    }

    public String getType() {
        return TYPE;
    }
}
