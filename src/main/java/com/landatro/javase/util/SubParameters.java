/*
 * Gives a view of one namespace of a wider Parameters store: getObject, setObject and remove join
 * the namespace and the name with a dot before delegating, so namespace "db" with name "url"
 * reaches key "db.url". entrySet and getNames delegate without any prefix, so they return whatever
 * the wrapped store returns for all its keys.
 */
package com.landatro.javase.util;

import java.util.Iterator;
import java.util.Set;

public class SubParameters extends AbstractParameters {
    private String prefix;
    private Parameters parameters;

    public SubParameters(String namespace, Parameters parameters) {
        this.prefix = namespace;
        this.parameters = parameters;
    }

    public Set entrySet() {
        return parameters.entrySet();
    }

    public Object getObject(String name) {
        return parameters.getObject(getKey(name));
    }

    private String getKey(String name) {
        return prefix + "." + name;
    }

    public Object setObject(String name, Object value) {
        return parameters.setObject(getKey(name), value);
    }

    public Iterator<String> getNames() {
        return parameters.getNames();
    }

    public Object remove(String name) {
        return parameters.remove(getKey(name));
    }
}
