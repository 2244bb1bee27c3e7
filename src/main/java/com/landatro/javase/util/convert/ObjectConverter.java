/*
 * Pass-through converter for the "object" names: doConvert returns its input unchanged, null
 * included, and ignores defaultValue.
 */
package com.landatro.javase.util.convert;

/**
 * 不做转换
 * <p/>
 */
public class ObjectConverter extends AbstractConverter {
    public static final String TYPE = "object";

    protected Object doConvert(Object value, Object defaultValue) {
        return value;
    }

    public String getType() {
        return TYPE;
    }
}
