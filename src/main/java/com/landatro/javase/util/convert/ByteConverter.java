/*
 * Converts a value to a Byte through DataUtil, under the type name "byte".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 字节转换器
 * <p/>
 */
public class ByteConverter extends AbstractConverter {
    public static final String TYPE = "byte";

    /**
     * A value that does not convert gives the default (itself converted, else (byte) 0).
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // An exact Byte is returned as is, without going through DataUtil.
        if (value instanceof Byte) {
            return (Byte) value;
        } else {
            // defaultValue is converted too, with (byte) 0 as its fallback, so a failing default
            // ends as 0; the result is never null.
            return Byte.valueOf(DataUtil.getByte(value, DataUtil.getByte(defaultValue, (byte) 0)));
        }
    }

    public String getType() {
        return TYPE;
    }
}
