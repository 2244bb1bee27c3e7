/*
 * Contract for a converter registry, with registration and lookup given in matching pairs, keyed
 * either by Class or by a type-name string.
 */
package com.landatro.javase.util.convert;

/**
 * 转换器工厂: 按类型名或Class注册与查找转换器
 */
public interface ConverterFactory {
    void addConverter(Class type, DataConverter conv);

    void addConverter(String type, DataConverter conv);

    DataConverter getConverter(Class type);

    DataConverter getConverter(String type);
}
