package com.landatro.javase.lang;

/**
 * 对象工厂
 */
public interface ObjectFactory {
    /**
     * 创建对象
     * @return Object
     */
    public Object createObject();
}
