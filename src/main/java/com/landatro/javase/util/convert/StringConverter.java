/*
 * Turns a value into a String through getString and falls back to defaultValue whenever that
 * yields null.
 */
package com.landatro.javase.util.convert;

/**
 * 字符串转换器
 * <p/>
 */
public class StringConverter extends AbstractConverter {
    public static final String TYPE = "string";

    protected Object doConvert(Object value, Object defaultValue) {
        String result = getString(value, null);
        return result == null ? defaultValue : result;
    }

    /**
     * 取值
     */
    public static final String getString(Object value, String defValue) {
        // Only the first element of a String[] is kept; an empty array gives the array's own
        // toString, and a null first element returns null, which doConvert then replaces with
        // defaultValue.
        if (value == null) {
            return defValue;
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof String[]) {
            String arr[] = (String[]) value;
            return arr.length > 0 ? arr[0] : value.toString();
        } else {
            return value.toString();
        }
    }

    public String getType() {
        return TYPE;
    }
}
