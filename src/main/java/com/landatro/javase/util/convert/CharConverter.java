/*
 * Converts a value to a Character through DataUtil, under the type name "char".
 */
package com.landatro.javase.util.convert;

import com.landatro.javase.util.DataUtil;

/**
 * 字符转换器
 * <p/>
 */
public class CharConverter extends AbstractConverter {
    public static final String TYPE = "char";

    /**
     * A value that does not convert gives the default (itself converted, else (char) 0).
     */
    protected Object doConvert(Object value, Object defaultValue) {
        // An exact Character is returned as is, without going through DataUtil.
        if (value instanceof Character) {
            return (Character) value;
        } else {
            // defaultValue is converted too, with (char) 0 as its fallback, so a default that also
            // fails ends as (char) 0; the result is never null.
            return Character.valueOf(DataUtil.getChar(value, DataUtil.getChar(defaultValue, (char) 0)));
        }
    }

    public String getType() {
        return TYPE;
    }
}
