/*
 * Converts a value to a Short: a Short is returned as it is, and anything else goes through
 * DataUtil.getShort.
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 短整数转换器
 * <p/>
 */
public class ShortConverter extends AbstractConverter {
    public static final String TYPE = "short";

    protected Object doConvert(Object value, Object defaultValue) {
        if (value instanceof Short) {
            return (Short) value;
        } else {
            // defaultValue is not passed on here; DataUtil.getShort gets 0 as its fallback.
            return new Short(DataUtil.getShort(value, (short) 0));
        }
    }

    public String getType() {
        return TYPE;
    }
}
