/*
 * Gathers object helpers built on monitors, reflection, serialization and pooling. The wait and
 * notify methods wrap Object.wait and notify in the synchronized block they require. The
 * field-setting, field-reading and copy methods work only through public getters and setters found
 * by FieldUtil and MethodUtil, over the fields a class declares itself. Static ObjectPool fields,
 * shared by every caller, hold cleared collections and byte arrays for reuse. Objects go back into
 * the pools through the recycle methods and come out through the get methods.
 */
package com.landatro.javase.lang;

import com.landatro.javase.code.EntityFieldRender;
import com.landatro.javase.util.DateUtil;
import com.landatro.javase.util.HashMapParameters;
import com.landatro.javase.util.ObjectPool;
import com.landatro.javase.util.Parameters;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.Id;

/**
 * 对象工具类
 */
public class ObjectUtil {
    /**
     * A zero-length array has no elements to change, so one instance can be shared by all callers.
     */
    public static final Object[] EMTPY_ARRAY = new Object[0];

    /**
     * 线程等待lock
     * @param lock Object
     * @param time long
     * @return boolean
     */
	public static boolean wait(Object lock, long time){
		// The monitor must be held to call wait, hence the block. true is returned on notify,
		// timeout or spurious wakeup, and a time of 0 waits until notified. false means the wait
		// was interrupted; the InterruptedException clears the thread's interrupt flag and is only
		// printed.
		synchronized(lock){
	        try {
	            lock.wait(time);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	            return false;
	        }
	    }
        return true;
	}

    /**
     * The same wait, except that an interrupt is thrown to the caller.
     */
    public static void waitInterrupted(Object lock, long time) throws InterruptedException {
        synchronized(lock){
            lock.wait(time);
        }
    }

    /**
     * 通知lock
     * @param lock Object
     * @return boolean
     */
	public static boolean notify(Object lock){
		// Wakes at most one thread waiting on lock; the result is always true.
		synchronized(lock){
			lock.notify();
		}
		return true;
    }

	public static boolean notifyAll(Object lock){
		synchronized(lock){
			lock.notifyAll();
		}
		return true;
    }

    public static void setFieldsValue(Object obj, Map values){
        // Wraps the map so that the Parameters overload can read values by name.
        setFieldsValue(obj, new HashMapParameters(values));
    }

    public static void setFieldsValue(Object obj, Map values, boolean append){
        setFieldsValue(obj, new HashMapParameters(values), append);
    }

    /**
     * 为obj对象设置属性名和参数值
     * @param obj Object
     * @param values Parameters
     */
    public static void setFieldsValue(Object obj, Parameters values){
        setFieldsValue(obj, values, false);
    }

    public static void setFieldsValue(Object obj, Parameters values, boolean append){
        if (obj == null || values == null){
           return;
        }

        Iterator names = values.getNames();

        //获取obj中的全部字段，循环values置属值
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            Object value = values.getObject(field.getName());
            if (value == null && !append){
                continue;
            }

            //过滤id
            Id id = field.getAnnotation(Id.class);
            if (id != null){
                continue;
            }

            //如果为String，判断是否为空
            if (field.getType().equals(String.class) &&
                        StringUtil.isInvalid((String)value)){
                if (append){
                    value = null;
                }else{
                    continue;
                }
            }

            //日期类型按格式转换
            if (field.getType().equals(Date.class) &&
                        value != null){
                // A Date value is converted by DateUtil.getDate, using the pattern from the
                // field's EntityFieldRender annotation when there is one and null otherwise.
                String pattern = null;
                EntityFieldRender fr = field.getAnnotation(EntityFieldRender.class);
                if (fr != null){
                    pattern = fr.pattern();
                }
                value = DateUtil.getDate(value, pattern);
            }

            //调用标准方法反射注入
            FieldUtil.setFieldValue(obj, field, value);
        }
    }

    /**
     * 通过反射注入属性值
     * @param obj Object
     * @param values Map
     */
    public static void setValueToFields(Object obj, Map values){
        setValueToFields(obj, new HashMapParameters(values));
    }

    public static void setValueToFields(Object obj, Map values, boolean append){
        setValueToFields(obj, new HashMapParameters(values), append);
    }

    public static void setValueToFields(Object obj, Parameters values){
        setValueToFields(obj, values, false);
    }

    public static void setValueToFields(Object obj, Parameters values, boolean append){
        if (obj == null || values == null){
            return;
        }

        Iterator names = values.getNames();
        while (names.hasNext()) {
            String name = (String) names.next();
            Field field = FieldUtil.getField(obj, name);

            if (field == null) {
                continue;
            }

            Object value = values.getObject(name);
            if (value == null && !append) {
                continue;
            }

            //如果为String，判断是否为空
            if (field.getType().equals(String.class)
                        && StringUtil.isInvalid((String) value)) {
                if (append) {
                    value = null;
                } else {
                    continue;
                }
            }

            //日期类型按格式转换
            if (field.getType().equals(Date.class) &&
                        value != null) {
                String pattern = null;
                EntityFieldRender fr = field.getAnnotation(EntityFieldRender.class);
                if (fr != null) {
                    pattern = fr.pattern();
                }
                value = DateUtil.getDate(value, pattern);
            }

            //调用标准方法反射注入
            FieldUtil.setFieldValue(obj, field, value);
        }
    }

    /**
     * 以属性名和参数值返回
     * @param obj Object
     * @return Parameters
     */
    public static Parameters getFieldsValue(Object obj){
        if (obj == null){
            return null;
        }
        // Only non-null getter results are stored, under the field name. Fields without a public
        // getter are left out, and an object with no readable fields gives an empty Parameters.
        Parameters params = new HashMapParameters();

        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            Object value = FieldUtil.getFieldValue(obj, field);
            if (value != null){
                params.put(field.getName(), value);
            }
        }

        return params;
    }

    /**
     * 复制属性并返回targetObj
     * @param sourceObj Object
     * @param targetObj Object
     * @param <T> T
     * @return T
     */
    public static <T> T copyObject(Object sourceObj, Object targetObj){
        // targetObj is returned as T without a check, so a wrong T fails at the caller's
        // assignment.
        ObjectUtil.copyFieldsValue(sourceObj, targetObj);
        return (T)targetObj;
    }

    public static <T> T copyObject(Object sourceObj){
        try {
            // newInstance needs an accessible constructor with no parameters; if instantiation
            // fails, the error is printed and null is returned.
            Object targetObj = sourceObj.getClass().newInstance();
            ObjectUtil.copyFieldsValue(sourceObj, targetObj);
            return (T)targetObj;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> T copyObject(Object sourceObj, Class clazz){
        try {
            Object targetObj = clazz.newInstance();
            ObjectUtil.copyFieldsValue(sourceObj, targetObj);
            return (T)targetObj;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将sourceObj的值赋于targetObj
     * @param sourceObj Object
     * @param targetObj Object
     * @param <T> T
     * @return T
     */
    public static <T> T copyFieldsValue(Object sourceObj, Object targetObj){
        if (sourceObj == null || targetObj == null){
            return (T)targetObj;
        }

        // Fields are taken from the target's class. For each one, the getter is looked up on the
        // source by name and the setter on the target field's declaring class by type. A missing
        // getter or setter makes the matching invokeMethod return null without a call. Null source
        // values are not copied, so the target keeps its own. Example: a source whose getName()
        // returns a and a target field name with setName(String) give target.setName(a).
        Field[] fields = targetObj.getClass().getDeclaredFields();
        for (Field field : fields) {
            Method getter = FieldUtil.getGetMethod(sourceObj, field.getName());
            Method setter = FieldUtil.getSetMethod(field);
            Object value = MethodUtil.invokeMethod(sourceObj, getter);
            if (value != null){
                MethodUtil.invokeMethod(targetObj, setter, value);
            }
        }

        return (T)targetObj;
    }

    /**
     * 获取sourceObj属性值
     * @param sourceObj Object
     * @param values Map
     * @return Map
     */
    public static Map<String, Object> copyFieldsValue(Object sourceObj, Map<String, Object> values){
        if (sourceObj == null || values == null) return values;

        // Each non-null getter result is put under its field name, overwriting any existing key,
        // and the same map is returned.
        Field[] fields = sourceObj.getClass().getDeclaredFields();
        for (Field field : fields) {
            Method getter = FieldUtil.getGetMethod(sourceObj, field.getName());
            Object value = MethodUtil.invokeMethod(sourceObj, getter);
            if (value != null){
                values.put(field.getName(), value);
            }
        }
        return values;
    }

    public static <F,T> Collection<T> copyCollection(Collection<F> fromColl, Collection<T> toColl, ObjectFactory factory){
        // If any argument is null, a new empty ArrayList is returned instead of toColl.
        if (fromColl == null || toColl == null || factory == null){
            return new ArrayList<T>();
        }

        for (F f : fromColl) {
            // The factory supplies one new target per source element, which copyFieldsValue fills
            // and which is added in fromColl's iteration order.
            Object to = factory.createObject();
            ObjectUtil.copyFieldsValue(f, to);
            toColl.add((T)to);
        }

        return toColl;
    }

    /**
     * 将对象写入文件
     * @param obj Object
     * @param file File
     * @throws IOException
     */
    public static void writeObject(Object obj, File file)throws IOException{
        BufferedOutputStream out = null;
        try{
            out = new BufferedOutputStream(new FileOutputStream(file));
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
            oos.flush();
        }finally{
            // Closing the underlying buffered stream also flushes the data buffered there. oos
            // is flushed first, since an ObjectOutputStream keeps its own block buffer.
            StreamUtil.close(out);
        }
    }

    /**
     * 从指定文件中读取对象
     * @param file File
     * @return Object
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public static Object readObject(File file)throws ClassNotFoundException, IOException {
        BufferedInputStream bis = null;
        try{
            bis = new BufferedInputStream(new FileInputStream(file));
            // If the stream header is invalid, this constructor throws, and the finally block
            // still closes the file.
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        }finally{
            StreamUtil.close(bis);
        }
    }

    /**
     * The constructor is protected, so only subclasses and classes in this package can create an
     * instance.
     */
    protected ObjectUtil() {
        super();
    }

    public static final boolean equals(Object a, Object b) {
        // The identity check also covers both values being null, which gives true; otherwise
        // equals runs only on two non-null values.
        if (a == b) {
            return true;
        } else if (a == null || b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    public static final int hashCode(Object a) {
        // null hashes to 0, consistent with equals above treating two nulls as equal.
        if (a == null) {
            return 0;
        } else {
            return a.hashCode();
        }
    }

    public static final String identityToString(Object o) {
        if (o == null) {
            return null;
        }
        // The identity hash is used, so an overridden hashCode or toString has no effect on the
        // result.
        return o.getClass().getName()
                       + '@'
                       + Integer.toHexString(System.identityHashCode(o));
    }

    public static boolean hasNull(Object ... o){
        // A null array counts as containing null, while an empty one, as from hasNull(), gives
        // false.
        if (o != null){
            for (Object obj : o) {
                if (obj == null) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    /**
     * These pools are shared through static fields; the get methods take from them and the recycle
     * methods return objects to them.
     */
    private static ObjectPool<ArrayList> arrayListPool = new ObjectPool<ArrayList>();
    private static ObjectPool<Vector> vectorPool = new ObjectPool<Vector>();
    private static ObjectPool<HashMap> hashMapPool = new ObjectPool<HashMap>();
    private static ObjectPool<Hashtable> hashtablePool = new ObjectPool<Hashtable>();
    /**
     * Pools are keyed by array length, so a buffer is reused only for a request of exactly its
     * size.
     */
    private static Map<Integer, ObjectPool<byte[]>> bytesPool = new HashMap<Integer, ObjectPool<byte[]>>();

    public static byte[] getBytes(int size){
        // A pool exists for a size only after recycle has been called with a buffer of that
        // length. A reused buffer keeps its old contents. If the pool is empty, a new buffer is
        // created.
        if (bytesPool.containsKey(size)){
            ObjectPool<byte[]> pool = bytesPool.get(size);
            byte[] b = pool.get();
            return b != null ? b : new byte[size];
        }else{
            return new byte[size];
        }
    }
    public static void recycle(byte[] b){
        if (b == null) return;
        // The pool for a length is created on the first recycle of that length, and the array is
        // stored as is, without zeroing.
        ObjectPool<byte[]> pool = bytesPool.get(b.length);
        if (pool == null){
            pool = new ObjectPool<byte[]>();
            bytesPool.put(b.length, pool);
        }
        pool.put(b);
    }

    public static <V> ArrayList<V> getArrayList(){
        // A pooled list was cleared in recycle, so the result is empty either way.
        ArrayList<V> o = arrayListPool.get();
        if (o == null){
            o = new ArrayList<V>();
        }
        return o;
    }
    public static <V> Vector<V> getVector(){
        Vector<V> o = vectorPool.get();

        if (o == null){
            o = new Vector<V>();
        }

        return o;
    }
    public static<K,V> HashMap<K,V> getHashMap(){

        HashMap<K,V> o = hashMapPool.get();
        if (o == null){
            o = new HashMap<K,V>();
        }

        return o;
    }
    public static<K,V> Hashtable<K,V> getHashtable(){

        Hashtable<K,V> o = hashtablePool.get();
        if (o == null){
            o = new Hashtable<K,V>();
        }

        return o;
    }

    public static final void recycle(List l) {
        if (l == null){
            return;
        }

        // The size is read before clear. A collection of more than 512 entries is still cleared
        // but not pooled; for example, an ArrayList of 600 elements is emptied and dropped.
        boolean cache = (l.size() <= 512);
        l.clear();

        if (cache) {
            // Only instances of exactly ArrayList or Vector are pooled; a subclass or any other
            // List is only cleared.
            Class c = l.getClass();
            if (c == ArrayList.class) {
                arrayListPool.put((ArrayList) l);
            } else if (c == Vector.class) {
                vectorPool.put((Vector) l);
            }

        }
    }

    public static final void recycle(Map m) {
        if (m == null){
            return;
        }

        boolean cache = (m.size() <= 512);
        m.clear();

        if (cache) {
            // As with lists, only instances of exactly HashMap or Hashtable are pooled.
            Class c = m.getClass();
            if (c == HashMap.class) {
                hashMapPool.put((HashMap) m);
            } else if (c == Hashtable.class) {
                hashtablePool.put((Hashtable) m);
            }
        }
    }

    /**
     * A null obj gives false, because instanceof is false for null.
     */
    public static boolean isBaseDataType(Object obj){
        return (obj instanceof Number
                            || obj instanceof String
                            || obj instanceof Date
                            || obj instanceof Boolean);
    }

    /**
     * This checks assignability, so subclasses such as Integer count, while primitive classes such
     * as int.class do not.
     */
    public static boolean isBaseDataType(Class clazz){
        return (Number.class.isAssignableFrom(clazz) ||
                            String.class.isAssignableFrom(clazz) ||
                            Date.class.isAssignableFrom(clazz) ||
                            Boolean.class.isAssignableFrom(clazz));
    }


    public static class Null {
        /**
         * Returns the shared NULL instance in place of the instance it is called on.
         */
        private Object readResolve() {
            return NULL;
        }
    }

    public static final Null NULL = new Null();


    public static final Object defaultIfNull(Object a, Object defaultValue) {
        // defaultValue is returned as given, even when it is null.
        if (a == null) {
            a = defaultValue;
        }

        return a;

    }
}
