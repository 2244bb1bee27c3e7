/*
 * Subclasses implement doConvert, which is reached only with a non-null value, and getType, which
 * returns a type name as a String.
 */
package com.landatro.javase.util.convert;

/**
 * 转换器基类: a null value gives the default, any other value goes to doConvert.
 */
public abstract class AbstractConverter implements DataConverter {
    public Object convert(Object value, Object defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return doConvert(value, defaultValue);
    }

    protected abstract Object doConvert(Object value, Object defaultValue);

    public abstract String getType();
}
