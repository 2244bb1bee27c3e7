/*
 * Forwards JPA lifecycle callbacks to listener objects configured per entity class: the entity's
 * class name keys a parameter lookup whose "listeners" array names the classes to instantiate.
 * Each annotated callback calls a method with its own name on every listener, in configured order,
 * passing the entity.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.ClassUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

public class EntityListenerAdapter {
    Map<String, List> listeners = new ConcurrentHashMap<String, List>();

    /**
     * A list is cached per class name only when the configured array is valid; otherwise nothing
     * is stored and the lookup repeats on each callback. Classes whose instantiation returns null
     * are dropped, and if two threads build a list at once, the later put wins.
     */
    private List getListeners(Object entity) {
        String name = entity.getClass().getName();
        List ls = listeners.get(name);
        if (ls == null) {
            String[] ls2 = SystemUtil.getParameters(name).getStringArray("listeners");
            if (ArrayUtil.isValid(ls2)) {
                ls = new ArrayList();
                for (String s : ls2) {
                    Object o = ClassUtil.newInstance(s);
                    if (o != null) {
                        ls.add(o);
                    }
                }
                listeners.put(name, ls);
            }
        }
        return ls;
    }

    private void invokeListener(Object entity, String methodName) {
        List ls = getListeners(entity);
        if (ls != null) {
            for (Object o : ls) {
                // The listener method is looked up by name with a single parameter of type Object.
                MethodUtil.invokeMethod(o, methodName, new Class[]{Object.class}, new Object[]{entity});                                                     
            }
        }
    }

    @PrePersist
    void prePersist(Object entity) {
        invokeListener(entity, "prePersist");
    }

    @PreUpdate
    void preUpdate(Object entity) {
        invokeListener(entity, "preUpdate");
    }

    @PreRemove
    void preRemove(Object entity) {
        invokeListener(entity, "preRemove");
    }

    @PostLoad
    void postLoad(Object entity) {
        invokeListener(entity, "postLoad");
    }

    @PostRemove
    void postRemove(Object entity) {
        invokeListener(entity, "postRemove");
    }

    @PostUpdate
    void postUpdate(Object entity) {
        invokeListener(entity, "postUpdate");
    }

    @PostPersist
    void postPersist(Object entity) {
        invokeListener(entity, "postPersist");
    }
}
