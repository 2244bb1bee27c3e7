/*
 * Exposes JVM system properties as Parameters, after merging any system.properties resource on the
 * class path into them at class load. Views for a namespace, class or object are SubParameters
 * over that shared store, keyed by the namespace or the fully qualified class name.
 */
package com.landatro.javase.util;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 系统工具类
 */
public class SystemUtil {

    static PropertiesParameters system;

    static {
        // The resource's entries go straight into System.getProperties(), replacing values already
        // set under the same keys; a read failure is printed and class loading continues.
        InputStream systemIn = SystemUtil.class.getClassLoader().getResourceAsStream(
                "system.properties");
        if (systemIn != null) {
            try {
                System.getProperties().load(systemIn);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        system = new PropertiesParameters(System.getProperties());
    }

    /**
     * Returns a map of all system properties
     */
    public static Parameters getParameters() {
        return system;
    }

    /**
     * @param namespace eg.system.test
     *        </p>
     *        获取system下的test子节点.
     */
    public static Parameters getParameters(String namespace) {
        return new SubParameters(namespace, system);
    }

    /**
     * 获取到obj类下的parameters，该obj类名为根节点，其内部参数名为子节点
     *
     * @param obj Object
     * @return Parameters
     */
    public static Parameters getParameters(Object obj) {
        // A null obj throws NullPointerException at getClass.
        return getParameters(obj.getClass());
    }

    /**
     * 获取到cls类下的parameters，该cls类名为根节点，其内部参数名为子节点
     *
     * @param cls Class
     * @return Parameters
     */
    public static Parameters getParameters(Class cls) {
        // E.g. a class a.b.Foo maps name "x" to the key "a.b.Foo.x".
        return getParameters(cls.getName());
    }

    public static String getUserHome() {
        return System.getProperty("user.home");
    }
}
