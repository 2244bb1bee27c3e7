/*
 * Both helpers look up the current EntityManager through EntityContext on every call rather than
 * keeping one.
 */
package com.landatro.javase.jpa;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;

/**
 * Criteria helpers over the EntityManager bound to the current thread (EntityContext).
 */
public class EntityUtil {
    public static CriteriaBuilder getCriteriaBuilder() {
        return EntityContext.getEntityManager().getCriteriaBuilder();
    }

    /**
     * Counting is handed to EntityManagerUtil, using the same manager the builder came from.
     */
    public static Integer queryCount(CriteriaQuery q) {
        return EntityManagerUtil.queryCount(EntityContext.getEntityManager(), q);
    }
}
