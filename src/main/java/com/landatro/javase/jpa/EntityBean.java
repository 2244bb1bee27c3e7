/*
 * Declares a data-access contract for entity objects with no behaviour of its own; every result
 * comes from the implementing class. Several methods take the names and parameter lists of
 * javax.persistence.EntityManager methods (find, persist, merge, refresh, lock, flush), beside
 * many query overloads keyed by entity class, field names and values, native SQL strings or
 * CriteriaQuery objects. Paging is asked for either by start record and count or by page number
 * and page size, and one query overload returns a PageResult instead of a List. Native methods
 * bind parameters either from a name-to-value Map or as positional varargs.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.page.PageResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.LockModeType;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;

public interface EntityBean {

    void clear();

    boolean contains(Object bean);

    <T> TypedQuery<T> createQuery(String ql, Class<T> c);

    <T> TypedQuery<T> createQuery(CriteriaQuery<T> criteria);

    /**
     * Unlike EntityManager.detach, which returns void, this declares an Object result, so what
     * comes back depends on the implementing class.
     */
    public Object detach(Object bean);

    <T> T find(Class<T> beanClz, Object primaryKey);

    <T> T find(Class<T> beanClz, Object pk, Map<String, Object> properties);

    <T> T find(Class<T> beanClz, Object pk, LockModeType lockMode);

    <T> T find(Class<T> beanClz, Object pk, LockModeType lockMode, Map<String, Object> properties);

    <T> Collection<T> find(Class<T> beanClz, Object... pks);

    <T> List<T> find(Class<T> beanClz, Integer pagno, Integer pagesize, String orderby, boolean orderOnDB);

    void flush();

    /**
     * A CriteriaBuilder is how JPA code builds the CriteriaQuery objects that createQuery, query,
     * queryCount and querySingle accept here.
     */
    CriteriaBuilder getCriteriaBuilder();

    <T> T getReference(Class<T> beanClz, Object pk);

    <T> List<T> joinQuery(Class<T> beanClz, String joinByField, Object joinTo);

    <T> T joinQuerySingle(Class<T> beanClz, String joinByField, Object joinTo);

    void lock(Object bean, LockModeType typ);

    void lock(Object bean, LockModeType typ, Map<String, Object> properties);

    <T> T merge(T bean);

    /**
     * Returns a boxed Integer, unlike the primitive int of the queryCount methods; parameters are
     * bound by name from the map.
     */
    Integer nativeExecute(String nativeSQL, Map<String, Object> params);

    Integer nativeExecute(String nativeSQL, Object... arguments);

    <T> List<T> nativeQuery(Class<T> beanClz, String nativeSQL, int firstResult, int maxResults, Object... arguments);

    <T> List<T> nativeQuery(Class<T> beanClz, String nativeSQL, Object... arguments);

    /**
     * The rawtypes suppression silences the compiler warning for the raw List return, so element
     * types are unchecked and callers must cast rows themselves; this holds for all four
     * Class-less nativeQuery overloads.
     */
    @SuppressWarnings("rawtypes")
    List nativeQuery(String nativeSQL, int firstResult, int maxResults, Map<String, Object> params);

    @SuppressWarnings("rawtypes")
    List nativeQuery(String nativeSQL, int firstResult, int maxResults, Object... arguments);

    @SuppressWarnings("rawtypes")
    List nativeQuery(String nativeSQL, Map<String, Object> params);

    @SuppressWarnings("rawtypes")
    List nativeQuery(String nativeSQL, Object... arguments);

    Integer nativeQueryCount(String nativeSQL, Map<String, Object> params);

    Integer nativeQueryCount(String nativeSQL, Object... arguments);

    Object nativeQuerySingle(String nativeSQL, int firstResult, int maxResults, Map<String, Object> params);

    /**
     * These two int arguments sit where the Map overload has firstResult and maxResults; here they
     * are named num and max.
     */
    Object nativeQuerySingle(String nativeSQL, int num, int max, Object... arguments);

    Object nativeQuerySingle(String nativeSQL, Map<String, Object> params);

    Object nativeQuerySingle(String nativeSQL, Object... arguments);

    void persist(Object bean);

    /**
     * A one-argument call such as persist(a) binds to persist(Object), because Java tries
     * non-varargs overloads first; two or more arguments come here.
     */
    void persist(Object... beans);

    <T> PageResult<T> query(Class<T> beanClz, Map<String, Object> params, int pagno, int pagesize, String[] orderby, String[] asc);

    <T> List<T> query(Class<T> beanClz, int startRecord, int numPerPage, String orderByField, boolean asc);

    <T> List<T> query(Class<T> beanClz, String filterByField, Object fieldValue);

    <T> List<T> query(Class<T> beanClz, String filterByField, Object fieldValue, int startRecord, int numPerPage, String orderByField, boolean asc);

    <T> List<T> query(Class<T> beanClz, String filterByField, Object fieldValue, String orderByField, boolean asc);

    <T> List<T> query(Class<T> beanClz, String orderByField, boolean asc, Map<String, Object> params);

    <T> List<T> query(Class<T> beanClz, String sql, boolean isprepared, String[] params, Object... args);

    <T> List<T> query(Class<T> beanClz, Map<String, Object> params, int startRecord, int numPerPage, String orderByField, boolean asc);

    <T> List<T> query(Class<T> beanClz, Map<String, Object> params, String orderByField, boolean asc);

    <T> List<T> query(Class<T> beanClz, String[] params, Object... args);

    <T> List<T> query(Class<T> beanClz, String[] params, Object[] args, int startRecord, int numPerPage, String orderByField, boolean asc);

    <T> List<T> query(Class<T> beanClz, String[] params, Object[] args, String orderByField, boolean asc);

    <T> List<T> query(CriteriaQuery<T> criteria);

    <T> List<T> query(CriteriaQuery<T> criteria, int startRecord, int numPerPage);

    <T> List<T> queryAll(Class<T> beanClz);

    <T> List<T> queryAll(Class<T> beanClz, String orderByField, boolean asc);

    <T> List<T> queryAll(Class<T> beanClz, String[] orderByField, boolean asc);

    <T> int queryCount(Class<T> beanClz);

    <T> int queryCount(Class<T> beanClz, String filterByField, Object fieldValue);

    <T> int queryCount(Class<T> beanClz, Map<String, Object> params);

    <T> int queryCount(Class<T> beanClz, String[] params, Object... args);

    <T> int queryCount(CriteriaQuery<T> criteria);

    <T> List<T> queryLike(Class<T> beanClz, String filterByField, Object fieldValue);

    <T> List<T> queryLike(Class<T> beanClz, String filterByField, Object fieldValue, int startRecord, int numPerPage, String orderByField, boolean asc);

    <T> List<T> queryLike(Class<T> beanClz, Map<String, Object> params);

    <T> List<T> queryLike(Class<T> beanClz, Map<String, Object> params, int startRecord, int numPerPage, String orderByField, boolean asc);

    <T> List<T> queryLike(Class<T> beanClz, String[] params, Object... args);

    <T> List<T> queryLike(Class<T> beanClz, String[] params, Object[] args, int startRecord, int numPerPage, String orderByField, boolean asc);

    <T> int queryLikeCount(Class<T> beanClz, Map<String, Object> params);

    <T> int queryLikeCount(Class<T> beanClz, String[] params, Object... args);

    <T> T querySingle(Class<T> beanClz, String filterByField, Object fieldValue);

    <T> T querySingle(Class<T> beanClz, Map<String, Object> params);

    <T> T querySingle(Class<T> beanClz, String[] params, Object... args);

    <T> T querySingle(CriteriaQuery<T> criteria);

    /**
     * The four refresh overloads follow EntityManager.refresh: plain, with a properties map, with
     * a LockModeType, and with both.
     */
    void refresh(Object bean);

    void refresh(Object bean, Map<String, Object> properties);

    void refresh(Object bean, LockModeType lockMode);

    void refresh(Object bean, LockModeType lockMode, Map<String, Object> properties);

    /**
     * A call whose first argument is a Class, such as remove(Foo.class, 1, 2), resolves here
     * rather than to remove(Object...), because Class is more specific than Object, so the values
     * {1, 2} arrive as pks.
     */
    void remove(Class beanClz, Object... pks);

    void remove(Object... beans);

    <T> T unlazy(Class<T> baseClass, Object bean);

    <T> T unlazy(Object bean);

}
