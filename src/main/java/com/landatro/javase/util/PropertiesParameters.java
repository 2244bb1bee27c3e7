/*
 * Adapts java.util.Properties to the parameter accessors. Values written through setObject are
 * stored as their String.valueOf text, so a null value becomes "null" and numbers come back as
 * strings.
 */
package com.landatro.javase.util;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Properties parameters.
 *
 */
public class PropertiesParameters extends AbstractParameters {
    Properties properties = null;

    public PropertiesParameters() {
        properties = new Properties();
    }

    public PropertiesParameters(Properties properties) {
        this.properties = properties;
    }

    public PropertiesParameters(Properties properties,String profile) {
        this.properties = properties;
    }

    /**
     * get sees only this table's own entries, including non-string values put directly.
     * getProperty then also searches the Properties defaults, whose names getNames lists too.
     */
    public Object getObject(String name) {
        Object value = properties.get(name);
        return value != null ? value : properties.getProperty(name);
    }

    public Object setObject(String name, Object value) {
        return properties.setProperty(name, String.valueOf(value));
    }

    public Iterator<String> getNames() {
        return CollectionUtil.iterator(properties.propertyNames());
    }

    public Object remove(String name) {
        return properties.remove(name);
    }

    public Set entrySet() {
        return null;
    }
}
