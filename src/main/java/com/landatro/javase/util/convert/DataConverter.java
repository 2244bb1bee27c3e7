package com.landatro.javase.util.convert;

/**
 * 数据转换器
 */
public interface DataConverter {
    /**
     * 转换value, 为null或无法转换时返回defaultValue
     */
    Object convert(Object value, Object defaultValue);

    /**
     * 转换器的类型名
     */
    String getType();
}
