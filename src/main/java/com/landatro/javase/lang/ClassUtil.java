/*
 * Loads classes by name and instantiates them by reflection. Lookup and construction failures
 * become null rather than exceptions, so callers must check the result.
 */
package com.landatro.javase.lang;

/**
 * Class工具类
 */
public class ClassUtil {
    /**
     * 按类名加载类, 先用当前线程的ClassLoader; 找不到或名称为空时返回null
     * @param name String
     * @return Class
     */
    public static Class getClass(String name) {
        if (StringUtil.isInvalid(name)) {
            return null;
        }
        // The context loader can be null, and then this class's own loader is used instead.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // Surrounding whitespace is trimmed, and the class is initialized as it loads.
            return Class.forName(name.trim(), true, loader != null ? loader : ClassUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            try {
                // The second try uses the loader that defined ClassUtil.
                return Class.forName(name.trim());
            } catch (ClassNotFoundException ex) {
                return null;
            }
        }
    }

    /**
     * 按类名创建对象, 类不存在或无法实例化时返回null
     * @param className String
     * @return Object
     */
    public static Object newInstance(String className) {
        Class clazz = getClass(className);
        if (clazz == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; any exception from it is printed and
            // gives null.
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
