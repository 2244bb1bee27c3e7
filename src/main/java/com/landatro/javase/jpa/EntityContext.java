/*
 * Keeps a process-wide registry of EntityManagerFactory objects keyed by persistence unit name,
 * each created on first request, plus one EntityManager per thread in a ThreadLocal.
 * bindEntityManager creates a manager from a unit's factory and stores it for the current thread,
 * where EntityBeanImpl falls back to it; unbindEntityManager closes and clears it.
 */
package com.landatro.javase.jpa;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class EntityContext {
    /**
     * A synchronized HashMap: every access locks the map, and getEntityManagerFactory holds that
     * same lock across its second check and the creation.
     */
    static Map<String, EntityManagerFactory> units = Collections.synchronizedMap(new HashMap<String, EntityManagerFactory>());
    /**
     * Holds at most one EntityManager per thread; a second set or bind replaces the previous one
     * without closing it.
     */
    static ThreadLocal tl = new ThreadLocal();

    public static void setEntityManagerFactory(String unitName, EntityManagerFactory factory) {
        units.put(unitName, factory);
    }

    public static EntityManagerFactory removeEntityManagerFactory(String unitName) {
        return units.remove(unitName);
    }


    public static EntityManagerFactory getEntityManagerFactory() {
        return getEntityManagerFactory("default");
    }

    /**
     * If creation throws, the error is printed, nothing is stored and null is returned, so the
     * next call for that unit tries again.
     */
    public static EntityManagerFactory getEntityManagerFactory(String unitName) {
        EntityManagerFactory factory = units.get(unitName);
        if (factory == null) {
            synchronized (units) {
                factory = units.get(unitName);
                if (factory == null) {
                    try {
                        factory = Persistence.createEntityManagerFactory(unitName);
                        units.put(unitName, factory);
                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }                                                                                                
                }
            }
        }
        return factory;
    }

    public static void setEntityManager(EntityManager manager) {
        tl.set(manager);
    }

    public static EntityManager getEntityManager() {
        return (EntityManager) tl.get();
    }

    public static EntityManager bindEntityManager() {
        return bindEntityManager("default");
    }

    public static EntityManager bindEntityManager(String unitName) {
        EntityManager entityManager = getEntityManagerFactory(unitName).createEntityManager();
        setEntityManager(entityManager);
        return entityManager;
    }

    /**
     * Does nothing when no manager is bound; otherwise the manager is closed before the thread's
     * slot is cleared.
     */
    public static void unbindEntityManager() {
        EntityManager entityManager = getEntityManager();
        if (entityManager != null) {
            entityManager.close();
            tl.remove();
        }
    }

}
