/*
 * Implements EntityBean as a thin layer that resolves an EntityManager on every call and passes
 * it, with the caller's arguments, to the static helpers in EntityManagerUtil or to the
 * EntityManager's own methods. getEntityManager is the single point where the manager is chosen:
 * the injected or set field first, else the manager EntityContext has bound to the current thread,
 * so the class works with or without injection. The only logic of its own is in the criteria-built
 * join queries, detach, and unlazy, which builds a reflective copy of an entity with its lazy
 * associations replaced. The em field is the only state the class holds.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.lang.ObjectUtil;
import com.landatro.javase.page.PageResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.LockModeType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;

public class EntityBeanImpl implements EntityBean {
    @PersistenceContext(unitName = "default")
    private EntityManager em;

    /**
     * Returns the field when it is set, else EntityContext's thread-local manager, which is null
     * unless bindEntityManager or setEntityManager ran on this same thread. Every delegating
     * method calls this on each invocation, so a manager bound after construction still takes
     * effect.
     */
    public EntityManager getEntityManager() {
        return em == null ? EntityContext.getEntityManager() : em;
    }

    public void setEntityManager(EntityManager em) {
        this.em = em;
    }

    /**
     * Goes through getTransaction, which JPA allows only for a resource-local manager; for a JTA
     * container-managed manager that call throws IllegalStateException.
     */
    public boolean getRollbackOnly() {
        return getEntityManager().getTransaction().getRollbackOnly();
    }

    public void setRollbackOnly() {
        getEntityManager().getTransaction().setRollbackOnly();
    }

    /**
     * Runs the same EntityManagerUtil.nativeQueryCount helper with the same arguments as the
     * nativeQueryCount overloads, so the two names behave identically.
     */
    public Integer nativeExecute(String sql, Object... values) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, values);
    }

    public Integer nativeExecute(String sql, Map<String, Object> params) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, params);
    }

    public void persist(Object... entities) {
        EntityManagerUtil.persist(getEntityManager(), entities);
    }

    public void remove(Object... entities) {
        EntityManagerUtil.remove(getEntityManager(), entities);
    }

    /**
     * A Class as the first argument selects this overload over remove(Object...) because it is
     * more specific, so a Class object is never treated as an entity to remove.
     */
    public void remove(Class entityClass, Object... ids) {
        EntityManagerUtil.remove(getEntityManager(), entityClass, ids);
    }

    public <T> int queryCount(Class<T> entityClass, Map<String, Object> params) {
        return EntityManagerUtil.queryCount(getEntityManager(), entityClass, params);
    }


    public <T> int queryLikeCount(Class<T> entityClass, Map<String, Object> params) {
        return EntityManagerUtil.queryLikeCount(getEntityManager(), entityClass, params);
    }


    public CriteriaBuilder getCriteriaBuilder() {
        return getEntityManager().getCriteriaBuilder();
    }

    public <T> T querySingle(Class<T> entityClass, String field, Object value) {
        return EntityManagerUtil.querySingle(getEntityManager(), entityClass, field, value);
    }

    public <T> T querySingle(Class<T> entityClass, String[] names, Object... values) {
        return EntityManagerUtil.querySingle(getEntityManager(), entityClass, names, values);
    }

    public <T> T querySingle(Class<T> entityClass, Map<String, Object> params) {
        return EntityManagerUtil.querySingle(getEntityManager(), entityClass, params);
    }

    public List nativeQuery(String sql, int first, int max, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, first, max, params);
    }

    public List nativeQuery(String sql, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, params);
    }

    public Object nativeQuerySingle(String sql, int first, int max, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, first, max, params);
    }

    public Object nativeQuerySingle(String sql, Map<String, Object> params) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, params);
    }

    public Object nativeQuerySingle(String sql, int first, int max, Object... values) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, first, max, values);
    }

    public Object nativeQuerySingle(String sql, Object... values) {
        return EntityManagerUtil.nativeQuerySingle(getEntityManager(), sql, values);
    }

    public List nativeQuery(String sql, int first, int max, Object... values) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, first, max, values);
    }

    public List nativeQuery(String sql, Object... values) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), sql, values);
    }

    public <T> List<T> nativeQuery(Class<T> entityClass, String sql, int first, int max, Object... values) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), entityClass, sql, first, max, values);
    }

    public <T> List<T> nativeQuery(Class<T> entityClass, String sql, Object... values) {
        return EntityManagerUtil.nativeQuery(getEntityManager(), entityClass, sql, values);
    }

    public Integer nativeQueryCount(String sql, Object... values) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, values);
    }

    public Integer nativeQueryCount(String sql, Map<String, Object> params) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql, params);
    }

    public Integer nativeQueryCount(String sql) {
        return EntityManagerUtil.nativeQueryCount(getEntityManager(), sql);
    }

    public <T> T querySingle(CriteriaQuery<T> query) {
        return EntityManagerUtil.querySingle(getEntityManager(), query);
    }

    /**
     * Builds a criteria query over entityClass with an inner join on the association joinField,
     * and keeps rows whose joined entity has an "id" attribute equal to value. For example,
     * joinQuerySingle(Order.class, "customer", 7) selects the order whose customer id is 7.
     * Because the join is inner, entities with no associated row are never returned, and the
     * joined type must have an attribute named exactly "id".
     */
    public <T> T joinQuerySingle(Class<T> entityClass, String joinField, Object value) {
        CriteriaBuilder criteriaBuilder = getCriteriaBuilder();
        CriteriaQuery<T> query = criteriaBuilder.createQuery(entityClass);
        Root<T> root = query.from(entityClass);
        Join<Object, Object> join = root.join(joinField);
        query.where(criteriaBuilder.equal(join.get("id"), value));
        return querySingle(query);
    }

    /**
     * Same query as joinQuerySingle, but all matches are returned through query(CriteriaQuery)
     * instead of a single result.
     */
    public <T> List<T> joinQuery(Class<T> entityClass, String joinField, Object value) {
        CriteriaBuilder criteriaBuilder = getCriteriaBuilder();
        CriteriaQuery<T> query = criteriaBuilder.createQuery(entityClass);
        Root<T> root = query.from(entityClass);
        Join<Object, Object> join = root.join(joinField);
        query.where(criteriaBuilder.equal(join.get("id"), value));
        return query(query);
    }


    public <T> List<T> find(Class<T> entityClass, Integer first, Integer max, String orderBy, boolean asc) {
        return EntityManagerUtil.find(getEntityManager(), entityClass, first, max, orderBy, asc);
    }


    /**
     * The single field becomes a one-element names array and value travels as the only varargs
     * element, so this resolves to query(Class, String[], Object...) with names {field} and values
     * {value}.
     */
    public <T> List<T> query(Class<T> entityClass, String field, Object value) {
        return query(entityClass, new String[]{field},  value);
    }

    public <T> List<T> query(Class<T> entityClass, String field, Object value, String orderBy, boolean asc) {
        return query(entityClass, new String[]{field}, new Object[]{value}, orderBy, asc);
    }

    /**
     * orderBy and asc come before the criteria here so that names can be followed by varargs
     * values; both reach the same EntityManagerUtil.query helper as the String[], Object[]
     * overload.
     */
    public <T> List<T> query(Class<T> entityClass, String orderBy, boolean asc, String[] names, Object... values) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, names, values, orderBy, asc);
    }

    public <T> List<T> query(Class<T> entityClass, String orderBy, boolean asc, Map<String, Object> params) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, params, orderBy, asc);

    }

    public <T> List<T> query(Class<T> entityClass, String[] names, Object[] values, String orderBy, boolean asc) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, names, values, orderBy, asc);
    }

    public <T> List<T> query(Class<T> entityClass, Map<String, Object> params, String orderBy, boolean asc) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, params, orderBy, asc);
    }

    public <T> List<T> query(Class<T> entityClass, String[] names, Object... values) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, names, values);
    }

    public <T> List<T> query(Class<T> entityClass, int first, int max, String orderBy, boolean asc) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, first, max, orderBy, asc);
    }

    public <T> List<T> queryLike(Class<T> entityClass, String field, Object value, int first, int max, String orderBy, boolean asc) {
        return EntityManagerUtil.queryLike(getEntityManager(), entityClass, field, value, first, max, orderBy, asc);
    }

    public <T> List<T> queryLike(Class<T> entityClass, String field, Object value) {
        return EntityManagerUtil.queryLike(getEntityManager(), entityClass, field, value);
    }

    public <T> List<T> queryLike(Class<T> entityClass, String[] names, Object... values) {
        return EntityManagerUtil.queryLike(getEntityManager(), entityClass,  names, values);
    }

    public <T> List<T> queryLike(Class<T> entityClass, Map<String, Object> params) {
        return EntityManagerUtil.queryLike(getEntityManager(), entityClass, params);
    }

    public <T> List<T> query(Class<T> entityClass, String field, Object value, int first, int max, String orderBy, boolean asc) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, field, value, first, max, orderBy, asc);
    }

    public <T> List<T> query(Class<T> entityClass, String[] names, Object[] values, int first, int max, String orderBy, boolean asc) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, names, values, first, max, orderBy, asc);
    }


    public <T> List<T> query(Class<T> entityClass, Map<String, Object> params, int first, int max, String orderBy, boolean asc) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, params, first, max, orderBy, asc);
    }

    public <T> List<T> queryLike(Class<T> entityClass, String[] names, Object[] values, int first, int max, String orderBy, boolean asc) {
        return EntityManagerUtil.queryLike(getEntityManager(), entityClass, names, values, first, max, orderBy, asc);
    }

    public <T> List<T> queryLike(Class<T> entityClass, Map<String, Object> params, int first, int max, String orderBy, boolean asc) {
        return EntityManagerUtil.queryLike(getEntityManager(), entityClass, params, first, max, orderBy, asc);
    }


    public <T> List<T> query(CriteriaQuery<T> query, int first, int max) {
        return EntityManagerUtil.query(getEntityManager(), query, first, max);
    }

    public <T> List<T> query(CriteriaQuery<T> query) {
        return EntityManagerUtil.query(getEntityManager(), query);
    }

    public <T> int queryCount(CriteriaQuery<T> query) {
        return EntityManagerUtil.queryCount(getEntityManager(), query);
    }

    public <T> int queryCount(Class<T> entityClass) {
        return EntityManagerUtil.queryCount(getEntityManager(), entityClass);
    }

    /**
     * Like query(Class, String, Object), this wraps field into a one-element array and passes
     * value as the single varargs value to queryCount(Class, String[], Object...).
     */
    public <T> int queryCount(Class<T> entityClass, String field, Object value) {
        return queryCount(entityClass, new String[]{field}, value);
    }

    public <T> int queryCount(Class<T> entityClass, String[] names, Object... values) {
        return EntityManagerUtil.queryCount(getEntityManager(), entityClass, names, values);
    }


    public <T> int queryLikeCount(Class<T> entityClass, String[] names, Object... values) {
        return EntityManagerUtil.queryLikeCount(getEntityManager(), entityClass, names, values);
    }

    /**
     * Returns a PageResult rather than a plain list; all six arguments go to
     * EntityManagerUtil.query unchanged.
     */
    public <T> PageResult<T> query(Class<T> entityClass, Map<String, Object> params, int first, int max, String[] names, String[] orderNames) {
        return EntityManagerUtil.query(getEntityManager(), entityClass, params, first, max, names, orderNames);
    }

    public <T> List<T> queryAll(Class<T> entityClass) {
        return EntityManagerUtil.queryAll(getEntityManager(), entityClass);
    }

    public <T> List<T> queryAll(Class<T> entityClass, String orderBy, boolean asc) {
        return EntityManagerUtil.queryAll(getEntityManager(), entityClass, orderBy, asc);
    }

    public <T> List<T> queryAll(Class<T> entityClass, String[] orderNames, boolean asc) {
        return EntityManagerUtil.queryAll(getEntityManager(), entityClass, orderNames, asc);
    }

    public <T> T getReference(Class<T> entityClass, Object id) {
        return getEntityManager().getReference(entityClass, id);    
    }

    public void flush() {
        getEntityManager().flush();
    }

    public void lock(Object entity, LockModeType type) {
        getEntityManager().lock(entity, type);
    }

    public void lock(Object entity, LockModeType type, Map<String, Object> params) {
        getEntityManager().lock(entity, type, params);        
    }

    public void refresh(Object entity) {
        getEntityManager().refresh(entity);        
    }

    public void refresh(Object entity, Map<String, Object> params) {
        getEntityManager().refresh(entity, params);        
    }

    public void refresh(Object entity, LockModeType type) {
        getEntityManager().refresh(entity, type);        
    }

    public void refresh(Object entity, LockModeType type, Map<String, Object> params) {
        getEntityManager().refresh(entity, type, params);        
    }

    public void clear() {
        getEntityManager().clear();        
    }

    /**
     * A null entity returns null without touching the manager. Otherwise the same instance is
     * detached and returned, so detach(find(...)) stays null-tolerant when find returns nothing.
     */
    public Object detach(Object entity) {
        if (entity == null) {
            return null;
        }
        getEntityManager().detach(entity);
        return entity;
    }

    /**
     * Uses the entity's runtime class as the copy type, so the two-argument unlazy produces that
     * class and inspects only the fields that class declares itself.
     */
    public <T> T unlazy(Object entity) {
        if (entity == null) {
            return null;
        }
        return (T) unlazy(entity.getClass(), entity);
    }

    /**
     * Copies the entity and replaces lazy collections and lazy many-to-one
     * references with loaded copies.
     */
    public <T> T unlazy(Class<T> entityClass, Object entity) {
        if (entity == null) {
            return null;
        }
        // copyObject builds the destination object, and every later setter call targets dest, so
        // the caller's entity is read but never modified.
        T dest = (T) ObjectUtil.copyObject(entity, entityClass);
        // getDeclaredFields lists only fields declared by entityClass itself, not inherited ones,
        // so associations declared in a superclass keep whatever copyObject produced.
        for (Field field :entityClass.getDeclaredFields()) {
            Method getMethod = FieldUtil.getGetMethod(field);
            Method setMethod = FieldUtil.getSetMethod(field);
            // A field counts as a collection association when @ManyToMany, @OneToMany or
            // @ElementCollection sits on the field or on its getter, which covers both field and
            // property access mappings.
            if (FieldUtil.hasAnnotation(field, ManyToMany.class)
                    || FieldUtil.hasAnnotation(field, OneToMany.class) 
                    || FieldUtil.hasAnnotation(field, ElementCollection.class)
                    || MethodUtil.hasAnnotation(getMethod, ManyToMany.class)
                    || MethodUtil.hasAnnotation(getMethod, OneToMany.class) 
                    || MethodUtil.hasAnnotation(getMethod, ElementCollection.class)) {
                // The getter is looked up again by name on the entity's runtime class before it is
                // invoked. This re-resolved getter also feeds the @ManyToOne check that follows.
                getMethod = FieldUtil.getGetMethod(entity, field.getName());
                Collection source = (Collection) MethodUtil.invokeMethod(entity, getMethod);
                // addAll reads every element from the source, so dest gets a new HashSet or
                // ArrayList holding those elements rather than the entity's own collection object.
                // A null source matches neither branch, and dest keeps whatever copyObject gave
                // it.
                if (source instanceof Set) {
                    Set set = new HashSet();
                    set.addAll(source);
                    MethodUtil.invokeMethod(dest, setMethod, set);
                } else if (source instanceof List) {
                    List list = new ArrayList();
                    list.addAll(source);
                    MethodUtil.invokeMethod(dest, setMethod, list);
                }
            }
            // @ManyToOne is looked for on the field first and only then on the getter, so a field
            // annotation wins when both are present.
            ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
            if (manyToOne == null && getMethod!=null) {
                manyToOne = getMethod.getAnnotation(ManyToOne.class);
            }
            // Only lazy many-to-one references are replaced; eager ones, and references that read
            // as null, stay as copyObject left them.
            if (manyToOne != null && manyToOne.fetch() == FetchType.LAZY) {
                Object source = MethodUtil.invokeMethod(entity, FieldUtil.getGetMethod(entity, field.getName()));
                if (source != null) {
                    // The referenced object is copied into a fresh instance of the field's
                    // declared type, so dest points at a plain copy instead of the object the
                    // getter returned.
                    source = ObjectUtil.copyObject(source, field.getType());
                    MethodUtil.invokeMethod(dest, setMethod, source);
                }
            }
        }
        return dest;
    }

    public boolean contains(Object entity) {
        return getEntityManager().contains(entity);
    }

    public <T> TypedQuery<T> createQuery(CriteriaQuery<T> query) {
        return getEntityManager().createQuery(query);
    }

    public <T> TypedQuery<T> createQuery(String jpql, Class<T> resultClass) {
        return getEntityManager().createQuery(jpql, resultClass);
    }

    /**
     * By Java overload rules, a single argument with static type Object binds here rather than to
     * persist(Object...), though both delegate to EntityManagerUtil.persist.
     */
    public void persist(Object entity) {
        EntityManagerUtil.persist(getEntityManager(), entity);                                                          
    }

    public <T> T merge(T entity) {
        return getEntityManager().merge(entity);
    }

    @Deprecated
    public void mergePersist(Object entity) {
        // merge returns the managed instance, and that instance, not the caller's object, is
        // passed to persist; the caller's reference is left unchanged.
        entity = getEntityManager().merge(entity);
        getEntityManager().persist(entity);
    }

    public <T> T find(Class<T> entityClass, Object id) {
        return getEntityManager().find(entityClass, id);
    }

    /**
     * Java picks find(Class, Object) for a single id, so this varargs form is reached only with
     * several ids or an Object array. The result comes back from EntityManagerUtil.find as a
     * Collection.
     */
    public <T> Collection<T> find(Class<T> entityClass, Object... ids) {
        return EntityManagerUtil.find(getEntityManager(), entityClass, ids);
    }


    public <T> T find(Class<T> entityClass, Object id, Map<String, Object> params) {
        return getEntityManager().find(entityClass, id, params);
    }

    public <T> T find(Class<T> entityClass, Object id, LockModeType type) {
        return getEntityManager().find(entityClass, id, type);
    }

    public <T> T find(Class<T> entityClass, Object id, LockModeType type, Map<String, Object> params) {
        return getEntityManager().find(entityClass, id, type, params);
    }

}
