package com.landatro.javase.jpa;

import com.landatro.javase.lang.DateSpan;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.IntegerSpan;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.page.PageResult;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.DateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EntityManagerUtil {
    static Log log = LogFactory.getLog("EntityUtil");

    public static <T> Collection<T> find(EntityManager entityManager, Class<T> t, Object... ids) {
        return find(entityManager, new ArrayList<T>(), t, ids);
    }

    /**
     * Runs r inside a fresh EntityManager and transaction for the named unit. While r runs, the
     * manager is published through EntityContext so code inside r can reach it. Returns false only
     * when the unit has no factory.
     */
    public static boolean execute(String unitName, Runnable r) {
        EntityManagerFactory emf = EntityContext.getEntityManagerFactory(unitName);
        if (emf == null) {
            log.error("Can't find EntityManagerFactory " + unitName);
            return false;
        }

        EntityManager entityManager = emf.createEntityManager();
        EntityTransaction transaction = entityManager.getTransaction();
        try {
            EntityContext.setEntityManager(entityManager);
            transaction.begin();
            r.run();
        } catch (Throwable t) {
            EntityContext.setEntityManager(null);
            transaction.rollback();
            entityManager.close();
            throw t;
        }
        EntityContext.setEntityManager(null);
        // r may mark the transaction rollback-only instead of throwing. That case is rolled back
        // quietly and still returns true.
        try {
            if (transaction.getRollbackOnly()) {
                transaction.rollback();
            } else {
                transaction.commit();
            }
        } finally {
            entityManager.close();
        }
        return true;
    }


    /**
     * Nested Object[] ids are flattened recursively into ts in their given order. An id that
     * matches nothing adds a null element rather than being skipped, so the result size always
     * equals the number of leaf ids.
     */
    private static <T> Collection<T> find(EntityManager entityManager, List<T> ts, Class<T> t, Object[] ids) {
        for (Object id : ids) {
            if (id instanceof Object[]) {
                find(entityManager, ts, t, (Object[]) id);
            } else {
                ts.add(entityManager.find(t, id));
            }
        }
        return ts;
    }

    public static <T> List<T> find(EntityManager entityManager, Class<T> t, Integer beginIndex, Integer endIndex,
                                   String orderName, boolean asc) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        if (StringUtil.isValid(orderName)) {
            Path<Object> path = null;
            // A dotted orderName such as "owner.name" is walked one segment at a time from the
            // root, so it can order by an attribute of an associated entity. Surrounding
            // whitespace is trimmed first.
            for (String a : orderName.trim().split("\\.")) {
                if (path == null) {
                    path = from.get(a);
                } else {
                    path = path.get(a);
                }
            }
            // Note the inversion: asc == true produces a DESCENDING order and asc == false an
            // ascending one. Every orderName/asc method in this class follows the same inverted
            // convention, so callers rely on it.
            criteriaQuery.orderBy(asc ? criteriaBuilder.desc(path) : criteriaBuilder.asc(path));
        }
        TypedQuery<T> query = entityManager.createQuery(criteriaQuery);
        // Paging is applied only when both bounds are given. endIndex is passed to setMaxResults,
        // so it is a row count, not an end position: beginIndex 20, endIndex 10 returns rows 20 to
        // 29.
        if (beginIndex != null && endIndex != null) {
            query.setFirstResult(beginIndex);
            query.setMaxResults(endIndex);
        }
        // This asks Hibernate to use its query cache for the query. Other providers ignore the
        // hint.
        query.setHint("org.hibernate.cacheable", true);
        return query.getResultList();
    }

    /**
     * Counts all rows of t. The raw CriteriaQuery type lets a count expression be selected into a
     * query created for t.
     */
    public static <T> int queryCount(EntityManager entityManager, Class<T> t) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(t);
        criteriaQuery.select(criteriaBuilder.count(criteriaQuery.from(t)));
        return queryCount(entityManager, criteriaQuery);
    }

    /**
     * Any failure, including an empty or non-unique result, is reported as 0. A count of 0
     * therefore cannot be told apart from an error.
     */
    public static <T> int queryCount(EntityManager entityManager, CriteriaQuery<T> criteriaQuery) {
        TypedQuery<T> typedQueryCount = entityManager.createQuery(criteriaQuery);
        try {
            typedQueryCount.setHint("org.hibernate.cacheable", true);
            Object r = typedQueryCount.getSingleResult();
            return DataUtil.getInt(r, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static <T> int queryCount(EntityManager entityManager, Class<T> t,
                                     String[] attrs, Object[] values) {
        return queryCount(entityManager, t, DataUtil.getMap(attrs, values));
    }
    public static <T> int queryLikeCount(EntityManager entityManager, Class<T> t,
                                     String[] attrs, Object[] values) {
        return queryLikeCount(entityManager, t, DataUtil.getMap(attrs, values));
    }
    public static <T> int queryLikeCount(EntityManager entityManager, Class<T> t,
                                 Map<String, Object> attrs) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = createCriteriaLikeQuery(entityManager, t, attrs);
        // The query builder always adds exactly one root. Selecting count on it turns the LIKE
        // filter into a row count.
        Set<Root<?>> roots = criteriaQuery.getRoots();
        if (roots.size() > 0) {
            criteriaQuery.select(criteriaBuilder.count(roots.iterator().next()));
        }
        return queryCount(entityManager, criteriaQuery);
    }


    /**
     * Positional parameters are bound from 1, so args[0] fills ?1. Failures are logged and return
     * null; the elapsed time is logged either way.
     */
    public static Object querySingle(EntityManager entityManager, String queryString, Object... args) {
        long st = System.currentTimeMillis();
        Query query = entityManager.createQuery(queryString);
        for (int i = 0; i < args.length; i++) {
            query.setParameter(i + 1, args[i]);
        }
        query.setHint("org.hibernate.cacheable", true);
        Object r = null;
        try {
            r = query.getSingleResult();
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info("query take " + (System.currentTimeMillis() - st) + ",query=" + queryString);
        }
        return r;
    }

    /**
     * Named parameters are bound from the map keys. Unlike the positional form, there is no cache
     * hint and no timing log.
     */
    public static Object querySingle(EntityManager entityManager, String queryString, Map<String, Object> args) {
        Query query = entityManager.createQuery(queryString);
        for (String name : args.keySet()) {
            query.setParameter(name, args.get(name));
        }
        Object r = null;
        try {
            r = query.getSingleResult();
        } catch (Exception e) {
            log.error("", e);
        }
        return r;
    }


    public static Integer nativeQueryCount(EntityManager entityManager, String queryString) {
        return DataUtil.getInt(nativeQuerySingle(entityManager, queryString));
    }

    public static Integer nativeQueryCount(EntityManager entityManager,
                                           String queryString, Object... args) {
        return DataUtil.getInt(nativeQuerySingle(entityManager, queryString, args));
    }

    public static Integer nativeQueryCount(EntityManager entityManager,
                                           String queryString, Map<String, Object> args) {
        return DataUtil.getInt(nativeQuerySingle(entityManager, queryString, args));
    }

    /**
     * Integer.MAX_VALUE as count means "no limit". The callee skips setMaxResults for exactly that
     * value.
     */
    public static List nativeQuery(EntityManager entityManager, String queryString, Object... args) {
        return nativeQuery(entityManager, queryString, 0, Integer.MAX_VALUE, args);
    }

    public static List nativeQuery(EntityManager entityManager, Class t, String queryString, Object... args) {
        return nativeQuery(entityManager, t, queryString, 0, Integer.MAX_VALUE, args);
    }

    public static List nativeQuery(EntityManager entityManager, String queryString, int start, int count, Object... args) {
        return nativeQuery(entityManager, null, queryString, start, count, args);
    }

    /**
     * Returns null, not an empty list, when entityManager is null or the query fails. Failures are
     * only printed. When t is null, rows come back as the provider's raw result, otherwise they
     * are mapped to t.
     */
    public static <T> List<T> nativeQuery(EntityManager entityManager, Class<T> t, String queryString, int start, int count, Object... args) {
        List<T> r = null;
        if (entityManager != null) {
            Query query;
            if (t == null) {
                query = entityManager.createNativeQuery(queryString);
            } else {
                query = entityManager.createNativeQuery(queryString, t);
            }
            for (int i = 0; i < args.length; i++) {
                query.setParameter(i + 1, args[i]);
            }
            // A start of 0 or less leaves the first-result position unset.
            if (start > 0) {
                query.setFirstResult(start);
            }
            if (count != Integer.MAX_VALUE) {
                query.setMaxResults(count);
            }
            try {
                r = query.getResultList();
            } catch (Throwable t1) {
                t1.printStackTrace();
            }
        }
        return r;
    }

    public static Object nativeQuerySingle(EntityManager entityManager, String queryString, Object... args) {
        return nativeQuerySingle(entityManager, queryString, 0, Integer.MAX_VALUE, args);
    }

    /**
     * Returns null when entityManager is null, and also when the query throws, which includes no
     * row and more than one row.
     */
    public static Object nativeQuerySingle(EntityManager entityManager, String queryString, int start, int count, Object... args) {
        Object r = null;
        if (entityManager != null) {
            Query query = entityManager.createNativeQuery(queryString);
            for (int i = 0; i < args.length; i++) {
                query.setParameter(i + 1, args[i]);
            }
            if (start > 0) {
                query.setFirstResult(start);
            }
            if (count != Integer.MAX_VALUE) {
                query.setMaxResults(count);
            }
            try {
                r = query.getSingleResult();
            } catch (Throwable t1) {
                t1.printStackTrace();
            }
        }
        return r;
    }

    public static Object nativeQuerySingle(EntityManager entityManager, String queryString, Map<String, Object> args) {
        return nativeQuerySingle(entityManager, queryString, 0, Integer.MAX_VALUE, args);
    }

    /**
     * Only parameters named in the SQL should be supplied. Every map key is bound by name.
     */
    public static Object nativeQuerySingle(EntityManager entityManager, String queryString, int start, int count, Map<String, Object> args) {
        Object r = null;
        if (entityManager != null) {
            Query query = entityManager.createNativeQuery(queryString);
            for (String name : args.keySet()) {
                query.setParameter(name, args.get(name));
            }
            if (start > 0) {
                query.setFirstResult(start);
            }
            if (count != Integer.MAX_VALUE) {
                query.setMaxResults(count);
            }
            try {
                r = query.getSingleResult();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return r;
    }

    public static List nativeQuery(EntityManager entityManager, String queryString, Map<String, Object> args) {
        return nativeQuery(entityManager, queryString, 0, Integer.MAX_VALUE, args);
    }

    public static List nativeQuery(EntityManager entityManager, String queryString, int start, int count, Map<String, Object> args) {
        List r = null;
        if (entityManager != null) {
            Query query = entityManager.createNativeQuery(queryString);
            for (String name : args.keySet()) {
                query.setParameter(name, args.get(name));
            }
            if (start > 0) {
                query.setFirstResult(start);
            }
            if (count != Integer.MAX_VALUE) {
                query.setMaxResults(count);
            }
            try {
                r = query.getResultList();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return r;
    }

    public static <T> T querySingle(EntityManager entityManager, Class<T> t, String attrName, Object attrValue) {
        return querySingle(entityManager, t, new String[]{attrName}, new Object[]{attrValue});
    }

    public static <T> T querySingle(EntityManager entityManager, Class<T> t, String[] attrNames, Object[] attrValues) {
        CriteriaQuery<T> criteriaQuery = createCriteriaQuery(entityManager, t, attrNames, attrValues);
        return querySingle(entityManager, criteriaQuery);
    }

    public static <T> T querySingle(EntityManager entityManager, Class<T> t, Map<String, Object> attrs) {
        CriteriaQuery<T> criteriaQuery = createCriteriaQuery(entityManager, t, attrs);
        return querySingle(entityManager, criteriaQuery);
    }

    /**
     * Limits the query to one row first, so several matches return the first one instead of
     * failing. Any exception, including no row, ends in the null return.
     */
    public static <T> T querySingle(EntityManager entityManager, CriteriaQuery<T> criteriaQuery) {
        TypedQuery<T> typedQueryCount = entityManager.createQuery(criteriaQuery);
        T r = null;
        try {
            typedQueryCount.setFirstResult(0);
            typedQueryCount.setMaxResults(1);
            typedQueryCount.setHint("org.hibernate.cacheable", true);
            return typedQueryCount.getSingleResult();
        } catch (Exception e) {
            //查询失败时返回 null
        }

        return r;
    }

    /**
     * Only the first attribute is added with AND onward from there; every condition is a plain
     * equality, so a null value compares with = rather than IS NULL. orderName is required,
     * because from.get runs on it unconditionally.
     */
    public static <T> List<T> query(EntityManager entityManager, Class<T> t, String[] attrNames,
                                    Object[] attrValues, String orderName, boolean asc) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Path from = criteriaQuery.from(t);
        Predicate p = null;
        for (int i = 0; i < attrNames.length; i++) {
            if (p == null) {
                p = criteriaBuilder.equal(from.get(attrNames[i]), attrValues[i]);
            } else {
                p = criteriaBuilder.and(p, criteriaBuilder.equal(from.get(attrNames[i]), attrValues[i]));

            }
        }
        if (p != null) {
            criteriaQuery.where(p);
        }
        if (asc) {
            criteriaQuery.orderBy(criteriaBuilder.desc(from.get(orderName)));
        } else {
            criteriaQuery.orderBy(criteriaBuilder.asc(from.get(orderName)));
        }
        return query(entityManager, criteriaQuery);
    }

    public static <T> List<T> query(EntityManager entityManager, Class<T> t, Map<String, Object> attrs,
                                    String orderName, boolean asc) {
        // An endIndex of -1 means no row limit, because the paged query applies setMaxResults only
        // when the value is greater than 0.
        return query(entityManager, t, attrs, 0, -1, orderName, asc);
    }

    public static <T> List<T> query(EntityManager entityManager, Class<T> t, Map<String, Object> attrs) {
        // A null orderName reaches the order loop, which skips null names, so this returns all
        // matches unordered.
        return query(entityManager, t, attrs, null, false);
    }

    public static <T> List<T> query(EntityManager entityManager, Class<T> t, String[] attrNames, Object[] attrValues) {
        return query(entityManager, t, DataUtil.getMap(attrNames, attrValues));
    }

    /**
     * Only the first name is resolved specially: it may be a dotted path, may hold a null (giving
     * IS NULL), and may hold an array or collection (giving IN). Every later name is treated as a
     * direct attribute compared with plain equality.
     */
    private static <T> CriteriaQuery<T> createCriteriaQuery(EntityManager entityManager, Class<T> t, String[] attrNames, Object[] attrValues) {
        //遍历查询
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Path from = criteriaQuery.from(t);
        Predicate p = null;
        for (int i = 0; i < attrNames.length; i++) {
            if (p == null) {
                String[] aa = attrNames[i].split("\\.");
                if (aa != null && aa.length > 1) {
                    Path<Object> path = null;
                    for (String a : aa) {
                        if (path == null) {
                            path = from.get(a);
                        } else {
                            path = path.get(a);
                        }
                    }
                    if (attrValues[i] != null) {
                        p = criteriaBuilder.equal(path, attrValues[i]);
                    } else {
                        p = criteriaBuilder.isNull(path);
                    }
                } else {
                    if (attrValues[i] != null) {
                        p = getPredicate(criteriaBuilder, from.get(attrNames[i]), attrValues[i]);
                    } else {
                        p = criteriaBuilder.isNull(from.get(attrNames[i]));
                    }
                }
            } else {
                p = criteriaBuilder.and(p, criteriaBuilder.equal(from.get(attrNames[i]), attrValues[i]));
            }
        }
        if (p != null) {
            criteriaQuery.where(p);
        }
        return criteriaQuery;
    }

    /**
     * Same pattern as createCriteriaQuery, except a dotted first name with a String value becomes
     * a contains-LIKE. A plain first name always uses equality.
     */
    private static <T> CriteriaQuery<T> createCriteriaLikeQuery(EntityManager entityManager, Class<T> t, String[] attrNames, Object[] attrValues) {
        //遍历查询
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Path from = criteriaQuery.from(t);
        Predicate p = null;
        for (int i = 0; i < attrNames.length; i++) {
            if (p == null) {
                String[] aa = attrNames[i].split("\\.");
                if (aa != null && aa.length > 1) {
                    Path<Object> path = null;
                    for (String a : aa) {
                        if (path == null) {
                            path = from.get(a);
                        } else {
                            path = path.get(a);
                        }
                    }
                    if (attrValues[i] != null) {
                        if (attrValues[i] instanceof String) {
                            p = criteriaBuilder.like((Path) path, "%"+attrValues[i] + "%");
                        } else {
                            p = criteriaBuilder.equal(path, attrValues[i]);
                        }
                    } else {
                        p = criteriaBuilder.isNull(path);
                    }
                } else {
                    if (attrValues[i] != null) {
                        p = criteriaBuilder.equal(from.get(attrNames[i]), attrValues[i]);
                    } else {
                        p = criteriaBuilder.isNull(from.get(attrNames[i]));
                    }
                }
            } else {
                p = criteriaBuilder.and(p, criteriaBuilder.equal(from.get(attrNames[i]), attrValues[i]));
            }
        }
        if (p != null) {
            criteriaQuery.where(p);
        }
        return criteriaQuery;
    }


    /**
     * The map's iteration order decides which key is "first" and so gets the path, null and IN
     * handling. With a HashMap that choice is unpredictable, so callers needing it should pass an
     * ordered map.
     */
    private static <T> CriteriaQuery<T> createCriteriaQuery(EntityManager entityManager, Class<T> t, Map<String, Object> attrs) {
        //遍历查询
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Path from = criteriaQuery.from(t);
        Predicate p = null;
        for (String name : attrs.keySet()) {
            Object val = attrs.get(name);
            if (p == null) {
                String[] aa = name.split("\\.");
                if (aa != null && aa.length > 1) {
                    Path<Object> path = null;
                    for (String a : aa) {
                        if (path == null) {
                            path = from.get(a);
                        } else {
                            path = path.get(a);
                        }
                    }
                    p = getPredicate(criteriaBuilder, path, val);
                } else {
                    p = getPredicate(criteriaBuilder, from.get(name), val);
                }
            } else {
                p = criteriaBuilder.and(p, criteriaBuilder.equal(from.get(name), val));
            }
        }
        if (p != null) {
            criteriaQuery.where(p);
        }
        return criteriaQuery;
    }

    /**
     * The first key goes through getPredicate with like=true, so a String value becomes "%value%".
     * Later keys use plain equality.
     */
    private static <T> CriteriaQuery<T> createCriteriaLikeQuery(EntityManager entityManager, Class<T> t, Map<String, Object> attrs) {
        //遍历查询
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Path from = criteriaQuery.from(t);
        Predicate p = null;
        for (String name : attrs.keySet()) {
            Object val = attrs.get(name);
            if (p == null) {
                String[] aa = name.split("\\.");
                if (aa != null && aa.length > 1) {
                    Path<Object> path = null;
                    for (String a : aa) {
                        if (path == null) {
                            path = from.get(a);
                        } else {
                            path = path.get(a);
                        }
                    }
                    p = getPredicate(criteriaBuilder, path, val,true);
                } else {
                    p = getPredicate(criteriaBuilder, from.get(name), val,true);
                }
            } else {
                p = criteriaBuilder.and(p, criteriaBuilder.equal(from.get(name), val));
            }
        }
        if (p != null) {
            criteriaQuery.where(p);
        }
        return criteriaQuery;
    }

    public static <T> List<T> queryAll(EntityManager entityManager, Class<T> t) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        criteriaQuery.from(t);
        return query(entityManager, criteriaQuery);
    }

    public static <T> List<T> queryAll(EntityManager entityManager, Class<T> t, String orderName, boolean asc) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        if (asc) {
            criteriaQuery.orderBy(criteriaBuilder.desc(from.get(orderName)));
        } else {
            criteriaQuery.orderBy(criteriaBuilder.asc(from.get(orderName)));
        }
        return query(entityManager, criteriaQuery);
    }

    /**
     * One asc flag applies to every column, still with the inverted meaning: true gives descending
     * order.
     */
    public static <T> List<T> queryAll(EntityManager entityManager, Class<T> t, String[] orderName, boolean asc) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        List<Order> orders = new ArrayList<Order>();
        for (String name : orderName) {
            if (asc) {
                orders.add(criteriaBuilder.desc(from.get(name)));
            } else {
                orders.add(criteriaBuilder.asc(from.get(name)));
            }
        }
        criteriaQuery.orderBy(orders);
        return query(entityManager, criteriaQuery);
    }

    public static <T> List<T> query(EntityManager entityManager, Class<T> t, int beginIndex, int endIndex,
                                    String orderName, boolean asc) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        if (asc) {
            criteriaQuery.orderBy(criteriaBuilder.desc(from.get(orderName)));
        } else {
            criteriaQuery.orderBy(criteriaBuilder.asc(from.get(orderName)));
        }
        return query(entityManager, criteriaQuery, beginIndex, endIndex);
    }

    public static <T> List<T> query(EntityManager entityManager, Class<T> t, String attr, Object value,
                                    int beginIndex, int endIndex, String orderName, boolean asc) {
        return query(entityManager, t, new String[]{attr}, new Object[]{value}, beginIndex, endIndex, orderName, asc);
    }

    public static <T> List<T> queryLike(EntityManager entityManager, Class<T> t, String attr, Object value,
                                        int beginIndex, int endIndex, String orderName, boolean asc) {
        return queryLike(entityManager, t, new String[]{attr}, new Object[]{value}, beginIndex, endIndex, orderName, asc);
    }

    public static <T> List<T> query(EntityManager entityManager, Class<T> t, String[] attrNames, Object[] attrValues,
                                    int beginIndex, int endIndex, String orderName, boolean asc) {
        return query(entityManager, t, DataUtil.getMap(attrNames, attrValues), beginIndex, endIndex, orderName, asc);
    }

    public static <T> List<T> query(EntityManager entityManager, Class<T> t, Map<String, Object> attrs,
                                    int beginIndex, int endIndex, String orderName, boolean asc) {
        // Translates the inverted asc flag into the "DESCENDING" marker the PageResult query
        // checks for. The paged list is returned out of the PageResult.
        return query(entityManager, t, attrs, beginIndex, endIndex, new String[]{orderName}, new String[]{asc ? "DESCENDING" : ""});
    }


    private static Predicate getPredicate(CriteriaBuilder criteriaBuilder, Path from, Object value) {
         return getPredicate(criteriaBuilder,from,value,false);
    }

    /**
     * Decision order: null gives IS NULL, arrays and collections give IN, and with like set a
     * String gives a contains-match. Everything else gives equality. An empty array or collection
     * yields an IN with no values, whose outcome depends on the provider.
     */
    private static Predicate getPredicate(CriteriaBuilder criteriaBuilder, Path from, Object value,boolean like) {
        if (value == null) {
            return criteriaBuilder.isNull(from);
        } else if (value instanceof Object[]) {
            return from.in((Object[]) value);
        } else if (value instanceof Collection) {
            return from.in((Collection) value);
        } else {
            if (value instanceof String && like) {
                return criteriaBuilder.like(from, "%" + value + "%");
            } else {
                return criteriaBuilder.equal(from, value);
            }
        }
    }

    /**
     * String values become contains-LIKE on every position. A non-String value uses getPredicate
     * (null, IN) only when it is first; later ones use plain equality.
     */
    public static <T> List<T> queryLike(EntityManager entityManager, Class<T> t, String[] attrNames, Object[] attrValues,
                                        int beginIndex, int endIndex, String orderName, boolean asc) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        Predicate p = null;
        for (int i = 0; i < attrNames.length; i++) {
            Path path1 = from.get(attrNames[i]);
            if (attrValues[i] instanceof String) {
                if (p == null) {
                    p = criteriaBuilder.like(path1, "%" + attrValues[i] + "%");
                } else {
                    p = criteriaBuilder.and(p, criteriaBuilder.like(path1, "%" + attrValues[i] + "%"));
                }
            } else {
                if (p == null) {
                    p = getPredicate(criteriaBuilder, path1, attrValues[i]);
                } else {
                    p = criteriaBuilder.and(p, criteriaBuilder.equal(path1, attrValues[i]));
                }
            }
        }
        // The order is set before the WHERE clause; CriteriaQuery keeps both independently, so
        // this order has no effect.
        if (asc) {
            criteriaQuery.orderBy(criteriaBuilder.desc(from.get(orderName)));
        } else {
            criteriaQuery.orderBy(criteriaBuilder.asc(from.get(orderName)));
        }

        if (p != null) {
            criteriaQuery.where(p);
        }
        return query(entityManager, criteriaQuery, beginIndex, endIndex);
    }

    public static <T> List<T> queryLike(EntityManager entityManager, Class<T> t, Map<String, Object> attrs,
                                        int beginIndex, int endIndex, String orderName, boolean asc) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        Predicate p = null;
        for (String attr : attrs.keySet()) {
            Object value = attrs.get(attr);
            Path path1 = from.get(attr);
            if (value instanceof String) {
                if (p == null) {
                    p = criteriaBuilder.like(path1, "%" + value + "%");
                } else {
                    p = criteriaBuilder.and(p, criteriaBuilder.like(path1, "%" + value + "%"));
                }
            } else {
                if (p == null) {
                    p = getPredicate(criteriaBuilder, path1, value);
                } else {
                    p = criteriaBuilder.and(p, criteriaBuilder.equal(path1, value));
                }
            }
        }
        if (asc) {
            criteriaQuery.orderBy(criteriaBuilder.desc(from.get(orderName)));
        } else {
            criteriaQuery.orderBy(criteriaBuilder.asc(from.get(orderName)));
        }

        if (p != null) {
            criteriaQuery.where(p);
        }
        return query(entityManager, criteriaQuery, beginIndex, endIndex);
    }

    public static <T> List<T> queryLike(EntityManager entityManager, Class<T> t, String attrName, Object attrValue) {
        return queryLike(entityManager, t, new String[]{attrName}, new Object[]{attrValue});
    }

    public static <T> List<T> queryLike(EntityManager entityManager, Class<T> t, String[] attrNames, Object[] attrValues) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        Predicate p = null;
        for (int i = 0; i < attrNames.length; i++) {
            if (p == null) {
                p = criteriaBuilder.like(from.get(attrNames[i]), "%" + attrValues[i] + "%");
            } else {
                p = criteriaBuilder.and(p, criteriaBuilder.like(from.get(attrNames[i]), "%" + attrValues[i] + "%"));
            }
        }
        if (p != null) {
            criteriaQuery.where(p);
        }
        return query(entityManager, criteriaQuery);
    }

    /**
     * Every value is turned into a string, so a null value searches for "%null%" rather than IS
     * NULL.
     */
    public static <T> List<T> queryLike(EntityManager entityManager, Class<T> t, Map<String, Object> attrs) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        Predicate p = null;
        for (String name : attrs.keySet()) {
            Object val = attrs.get(name);
            if (p == null) {
                p = criteriaBuilder.like(from.get(name), "%" + val + "%");
            } else {
                p = criteriaBuilder.and(p, criteriaBuilder.like(from.get(name), "%" + val + "%"));
            }
        }
        if (p != null) {
            criteriaQuery.where(p);
        }
        return query(entityManager, criteriaQuery);
    }

    public static <T> List<T> query(EntityManager entityManager, CriteriaQuery<T> criteriaQuery) {
        TypedQuery<T> typedQueryCount = entityManager.createQuery(criteriaQuery);
        List<T> list = null;
        try {
            typedQueryCount.setHint("org.hibernate.cacheable", true);
            list = typedQueryCount.getResultList();
        } catch (Exception e) {
            list = new ArrayList<T>();
        }
        return list;
    }

    public static <T> List<T> query(EntityManager entityManager, CriteriaQuery<T> criteriaQuery,
                                    int beginIndex, int endIndex) {
        TypedQuery<T> typedQueryCount = entityManager.createQuery(criteriaQuery);
        // A beginIndex of 0 or more sets the offset. endIndex is a row count and is applied only
        // when it is greater than 0.
        if (beginIndex >= 0) {
            typedQueryCount.setFirstResult(beginIndex);
        }
        if (endIndex > 0) {
            typedQueryCount.setMaxResults(endIndex);
        }
        typedQueryCount.setHint("org.hibernate.cacheable", true);
        List<T> list = null;
        try {
            list = typedQueryCount.getResultList();
        } catch (Exception e) {
            list = new ArrayList<T>();
        }
        return list;
    }

    /**
     * This goes through EntityUtil's builder and count, not through the entityManager argument.
     * Keys that are not fields of t are ignored.
     */
    public static <T> Integer queryCount(EntityManager entityManager, Class<T> t, Map<String, Object> attrs) {
        CriteriaBuilder criteriaBuilder = EntityUtil.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        Predicate p = createPredicate(t, attrs, criteriaBuilder, from);
        if (p != null) {
            criteriaQuery.where(p);
        }
        criteriaQuery.select(criteriaBuilder.count(from));
        return EntityUtil.queryCount(criteriaQuery);
    }

    /**
     * The count runs first on the same query object. The selection is then swapped back to the
     * root and orderings are added before the page is fetched. When the count is 0 the page query
     * is skipped and an empty list is returned.
     */
    public static <T> PageResult<T> query(EntityManager entityManager,
                                          Class<T> t, Map<String, Object> attrs, int beginIndex, int endIndex,
                                          String[] orderNames, String[] direction) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(t);
        Root<T> from = criteriaQuery.from(t);
        Predicate p = createPredicate(t, attrs, criteriaBuilder, from);
        if (p != null) {
            criteriaQuery.where(p);
        }
        criteriaQuery.select(criteriaBuilder.count(from));
        int count = queryCount(entityManager, criteriaQuery);
        criteriaQuery.select(from);
        if (orderNames != null) {
            List<Order> orders = new ArrayList<Order>();
            for (int i = 0; i < orderNames.length; i++) {
                // Null order names are skipped. A direction missing at position i, or anything
                // other than "DESCENDING", gives ascending order.
                if (orderNames[i] != null) {
                    if (direction != null && i < direction.length &&
                            "DESCENDING".equals(direction[i])) {
                        orders.add(criteriaBuilder.desc(from.get(orderNames[i])));
                    } else {
                        orders.add(criteriaBuilder.asc(from.get(orderNames[i])));
                    }
                }
            }
            criteriaQuery.orderBy(orders);
        }
        if (count > 0) {
            List<T> r = query(entityManager, criteriaQuery, beginIndex, endIndex);
            return new PageResult<T>(r, count);
        } else {
            return new PageResult<T>(new ArrayList<T>(), count);
        }
    }

    /**
     * Keys that FieldUtil cannot resolve on t are skipped silently, so a misspelt filter key
     * widens the result instead of failing. All conditions are combined with AND.
     */
    private static <T> Predicate createPredicate(Class<T> t, Map<String, Object> attrs, CriteriaBuilder criteriaBuilder, Root<T> from) {
        Predicate p = null;
        if (attrs != null && attrs.size() > 0) {
            for (String name : attrs.keySet()) {
                Object val = attrs.get(name);
                Field f = FieldUtil.getField(t, name);
                if (f == null) {
                    continue;
                }
                p = createPredicate(val, criteriaBuilder, from, p, f, true);
            }
        }
        return p;
    }

    private static Predicate createPredicate(Object val, CriteriaBuilder criteriaBuilder, Root from, Predicate p, Field f, boolean and) {
        Path path1 = from.get(f.getName());
        Predicate r;
        if (val == null) {
            r = criteriaBuilder.isNull(path1);
        } else if (val instanceof Object[]) {
            r = path1.in((Object[]) val);
        } else if (val instanceof Collection) {
            r = path1.in((Collection) val);
        } else if (val instanceof Number) {
            r = criteriaBuilder.equal(path1, val);
        } else if (val instanceof Date) {
            Date beginDate = (Date) val;
            r = criteriaBuilder.between(path1, beginDate, DateUtil.addDay(beginDate, 1));
        } else if (val instanceof DateSpan) {
            DateSpan dateSpan = (DateSpan) val;
            r = criteriaBuilder.and(
                    criteriaBuilder.greaterThanOrEqualTo(path1,
                            dateSpan.getBeginDate()),
                    criteriaBuilder.lessThanOrEqualTo(path1,
                            dateSpan.getEndDate()));
        } else if (val instanceof IntegerSpan) {
            IntegerSpan integerSpan = (IntegerSpan) val;
            r = criteriaBuilder.and(criteriaBuilder.greaterThanOrEqualTo(
                    path1, integerSpan.getBeginValue()), criteriaBuilder
                    .lessThanOrEqualTo(path1, integerSpan.getEndValue()));
        } else if (DataUtil.isObjectType(f.getType())) {
            Join join = from.join(f.getName());
            r = criteriaBuilder.equal(join, val);
        } else if (String.class.equals(f.getType())) {
            r = criteriaBuilder.like(path1, "%" + val + "%");
        } else if (Number.class.equals(f.getType().getSuperclass())) {
            if (DataUtil.isObjectType(val.getClass())) {
                r = criteriaBuilder.equal(path1, DataUtil.getInt(FieldUtil.getFieldValue(val, "id")));
            } else {
                r = criteriaBuilder.equal(path1, DataUtil.getInt(val));
            }
        } else {
            r = criteriaBuilder.equal(path1, val);
        }
        if (and) {
            if (p != null) {
                r = criteriaBuilder.and(p, r);
            }
        } else {
            if (p != null) {
                r = criteriaBuilder.or(p, r);
            }
        }
        return r;
    }

    /**
     * Arrays and collections are unrolled recursively, so nested groups persist every leaf. A null
     * element inside reaches entityManager.persist as it is.
     */
    public static void persist(EntityManager entityManager, Object... objects) {
        if (objects == null) {
            return;
        }
        for (Object obj : objects) {

            if (obj instanceof Object[]) {
                Object[] objs = (Object[]) obj;
                for (int i = 0, objsLength = objs.length; i < objsLength; i++) {
                    persist(entityManager, objs[i]);
                }
            } else if (obj instanceof Collection) {
                for (Object o : ((Collection) obj)) {
                    persist(entityManager, o);
                }
            } else {
                entityManager.persist(obj);
            }
        }
    }

    /**
     * Each entry is an id of type, looked up with find and then removed. Primitive int and long
     * arrays are handled separately because they are not Object[]. Only a Set is unrolled, not
     * other collections.
     */
    public static void removeObject(EntityManager entityManager, Class type, Object... objects) {
        if (objects == null) {
            return;
        }
        long st = System.currentTimeMillis();
        try {
            for (Object obj : objects) {
                if (obj instanceof int[]) {
                    int[] objs = (int[]) obj;
                    for (int i : objs) {
                        entityManager.remove(entityManager.find(type, i));
                    }
                } else if (obj instanceof long[]) {
                    long[] objs = (long[]) obj;
                    for (long i : objs) {
                        entityManager.remove(entityManager.find(type, i));
                    }
                } else if (obj instanceof Object[]) {
                    Object[] objs = (Object[]) obj;
                    for (Object obj2 : objs) {
                        entityManager.remove(entityManager.find(type, obj2));
                    }
                } else if (obj instanceof Set) {
                    for (Object o : ((Set) obj)) {
                        entityManager.remove(entityManager.find(type, o));
                    }
                } else {
                    entityManager.remove(entityManager.find(type, obj));
                }
            }
        } finally {
            log.info("remove take " + (System.currentTimeMillis() - st) + ",obj=" + objects);
        }
    }

    /**
     * Arrays recurse; collection elements are removed directly without further unrolling. Entities
     * must already be managed by entityManager.
     */
    public static void remove(EntityManager entityManager, Object o) {
        if (o == null) {
            return;
        }
        long st = System.currentTimeMillis();
        try {
            if (o instanceof Object[]) {
                Object[] objs = (Object[]) o;
                for (Object obj : objs) {
                    remove(entityManager, obj);
                }
            } else if (o instanceof Collection) {
                for (Object obj : ((Collection) o)) {
                    entityManager.remove(obj);
                }
            } else {
                entityManager.remove(o);
            }
        } finally {
            log.info("remove take " + (System.currentTimeMillis() - st) + ",obj=" + o);
        }
    }

    /**
     * Always returns null; the per-id results from delete are dropped.
     */
    public static Object remove(EntityManager entityManager, Class clazz, Object... objects) {
        for (Object obj : objects) {
            delete(entityManager, clazz, obj);
        }

        return null;
    }

    public static Object delete(EntityManager entityManager, Class clazz, Object obj) {
        //数组或集合逐个递归删除，单个主键按引用删除
        if (!(obj instanceof Number) && !(obj instanceof String)) {
            if (obj instanceof int[]) {
                for (int i : (int[]) obj) {
                    delete(entityManager, clazz, i);
                }
            } else if (obj instanceof Integer[]) {
                for (Integer i : (Integer[]) obj) {
                    delete(entityManager, clazz, i);
                }
            } else if (obj instanceof long[]) {
                for (long i : (long[]) obj) {
                    delete(entityManager, clazz, i);
                }
            } else if (obj instanceof Long[]) {
                for (Long i : (Long[]) obj) {
                    delete(entityManager, clazz, i);
                }
            } else if (obj instanceof Number[]) {
                Number[] ids = (Number[]) obj;
                Object[] result = new Object[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    result[i] = delete(entityManager, clazz, ids[i]);
                }
                return result;
            } else if (obj instanceof String[]) {
                String[] ids = (String[]) obj;
                Object[] result = new Object[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    result[i] = delete(entityManager, clazz, DataUtil.getInt(ids[i]));
                }
                return result;
            } else if (obj instanceof Object[]) {
                for (Object o : ((Object[]) obj)) {
                    delete(entityManager, clazz, o);
                }
            } else if (obj instanceof Collection) {
                List list = new ArrayList();
                for (Object o : ((Collection) obj)) {
                    list.add(delete(entityManager, clazz, o));
                }
                return list;
            }
        } else {
            Object object = entityManager.getReference(clazz, obj);
            if (object != null) {
                entityManager.remove(object);
            }
            return object;
        }
        // Reached after the primitive, boxed and Object[] loops, which discard their per-id
        // results, and for any unsupported type, which deletes nothing.
        return null;
    }

    /**
     * Builds a contains-match "%value%". Wildcard characters inside value are not escaped.
     */
    public static Predicate like(CriteriaBuilder criteriaBuilder,
                                 Root<?> from, String attr, String value) {
        return criteriaBuilder.like(from.get(attr), "%" + value + "%");
    }
	
	
}
