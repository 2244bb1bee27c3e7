/*
 * Maps bean-style property names to public getter and setter methods through reflection, and uses
 * them to read values, write values or find annotations. A name is built by putting get or set
 * before it and capitalising its first letter. Lookups then go through Class.getMethod, so only
 * public methods count, inherited ones included. Setter lookup for a type climbs that type's
 * superclasses and interfaces until a parameter type matches. Reflection failures are printed and
 * turned into null results rather than thrown.
 */
package com.landatro.javase.lang;

import com.landatro.javase.util.DataUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 成员字段工具类
 */
public class FieldUtil {
    /**
     * 是否包含指定注释
     * @param field Field
     * @param clazz Class
     * @return boolean
     */
    public static boolean hasAnnotation(Field field, Class clazz){
        if (field == null || clazz == null) return false;
        Annotation a = field.getAnnotation(clazz);
        if (a == null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 获取get方法名
     * @param fieldName String
     * @return String
     */
    public static String getGetName(String fieldName){
        // Example: test becomes getTest. The name needs at least one character, because charAt(0)
        // is read.
        if (fieldName == null) return null;
        StringBuffer sb = new StringBuffer("get");
        sb.append(Character.toUpperCase(fieldName.charAt(0)));
        sb.append(fieldName.substring(1));
        return sb.toString();
    }

    /**
     * 获取set方法名
     * @param fieldName String
     * @return String
     */
    public static String getSetName(String fieldName){
        if (fieldName == null) return null;
        StringBuffer sb = new StringBuffer("set");
        sb.append(Character.toUpperCase(fieldName.charAt(0)));
        sb.append(fieldName.substring(1));
        return sb.toString();
    }

    /**
     * 获取get方法
     * @param field Field
     * @return Method
     */
    public static Method getGetMethod(Field field){
        // Looks in the field's declaring class for a public getter with no parameters, inherited
        // ones included, and returns null if there is none.
        if (field == null) return null;
        String methodName = getGetName(field.getName());
        Class clazz = field.getDeclaringClass();

        Method method = null;
        try{
            method = clazz.getMethod(methodName);
        }catch (NoSuchMethodException e){
            return null;
        }
        return method;
    }

    /**
     * 获取set方法
     * @param object Object
     * @param fieldName String
     * @param fieldTypeClass Class
     * @return Method
     */
    public static Method getSetMethod(Object object, String fieldName, Class fieldTypeClass){
        // The lookup runs on the runtime class of object; getMethod shows how fieldTypeClass is
        // widened when there is no exact match.
        if (object == null) return null;
        Class clazz = object.getClass();
        Method method = getMethod(getSetName(fieldName), fieldTypeClass, clazz);
        return method;
    }

    /**
     * Finds a public one-parameter method, trying fieldTypeClass first and then, depth first, its
     * superclass chain, with each level's interfaces tried after the superclasses above it.
     * Example: for Integer it tries Integer, Number, Object, then Serializable from Number, then
     * Integer's own interfaces such as Comparable. The recursion stops where getSuperclass gives
     * null, as for Object, primitives and interfaces.
     */
    private static Method getMethod(String methodName, Class fieldTypeClass, Class clazz) {
        Method method = null;

        if (fieldTypeClass == null
                    || clazz == null
                    || methodName == null){
            return null;
        }

        try {
            method = clazz.getMethod(methodName, new Class[]{fieldTypeClass});
        } catch (NoSuchMethodException e) {
            // 未找到时继续按父类和接口查找
        } catch (SecurityException e) {
            // A SecurityException is printed and treated like a missing method, so the widening
            // search still runs.
            e.printStackTrace();
        }

        if (method == null){
            //根据父类查找
            method = getMethod(methodName, fieldTypeClass.getSuperclass(), clazz);
            if (method != null){
                return method;
            }

            //根据interface查找
            Class[] superInterfaces = fieldTypeClass.getInterfaces();
            for (Class superInterface : superInterfaces) {
                method = getMethod(methodName, superInterface, clazz);
                if (method != null){
                    return method;
                }
            }
        }

        return method;
    }

    /**
     * 获取指定属性名的get方法
     * @param object Object
     * @param fieldName String
     * @return Method
     */
    public static Method getGetMethod(Object object, String fieldName){
        // This is the same lookup as getGetMethod(Field), but it runs on the runtime class of
        // object, so getters declared by a subclass are found.
        if (object == null) return null;
        String methodName = getGetName(fieldName);
        Class clazz = object.getClass();

        Method method = null;
        try{
            method = clazz.getMethod(methodName);
        }catch (NoSuchMethodException e){
            return null;
        }
        return method;
    }

    /**
     * 获取属性注释
     * @param field Field
     * @param annotationClass Class
     * @return T
     */
    public static <T extends Annotation> T getFieldAnnotation(Field field, Class<T> annotationClass){
        // The field's own annotation wins, and the public getter's annotation is used only when
        // the field has none. field must not be null, because getAnnotation is called on it first.
        T anno = field.getAnnotation(annotationClass);
        if (anno == null){
            Method method = FieldUtil.getGetMethod(field);
            if (method != null){
                anno = method.getAnnotation(annotationClass);
            }
        }
        return anno;
    }

    /**
     * 获取obj指定属性名的字段
     * @param obj Object
     * @param fieldName String
     * @return Field
     */
    public static Field getField(Object obj, String fieldName){
        if (obj == null) return null;
        try {
            // getDeclaredField sees only fields declared by the runtime class itself, of any
            // access, so an inherited field gives null.
            return obj.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static Field getField(Class clazz, String fieldName){
        if (clazz == null) return null;
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * 获取指定属性名的值
     * @param object Object
     * @param fieldName String
     * @return Object
     */
    public static Object getFieldValue(Object object, String fieldName){
        // null comes back when there is no public getter, when invoking it fails, or when the
        // getter returns null, so callers cannot tell these cases apart.
        Method method = getGetMethod(object, fieldName);
        if (method != null){
            try{
                return method.invoke(object, (Object[])null);
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Object getFieldValue(Object object, Field field){
        // Unlike the name-based overload, the getter is looked up on the field's declaring class,
        // and object must be an instance of that class for invoke to succeed.
        Method method = getGetMethod(field);
        if (method != null){
            try{
                return method.invoke(object, (Object[])null);
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置指定值
     * @param object Object
     * @param fieldName String
     * @param value Object
     */
    public static void setFieldValue(Object object, String fieldName, Object value){
        // A null value is dropped before lookup, because its class is needed to find the setter,
        // so this overload cannot clear a property. The search starts at the value's runtime
        // class, so a setter with a primitive parameter, such as setTest(int), is not found for an
        // Integer, which never widens to int.
        if (value == null) return;
        Method method = getSetMethod(object, fieldName, value.getClass());
        if (method != null){
            try{
                method.invoke(object, new Object[]{value});
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }
        }
    }

    public static void setFieldValue(Object object, Field field, Object value){
        // The setter is found from the field's declared type, and the value is passed through
        // DataUtil.getObject with that type before the call. A null value is not filtered out
        // here.
        Method method = getSetMethod(field);
        if (method != null){
            try{
                method.invoke(object, new Object[]{ DataUtil.getObject(field.getType(), value) });
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取set方法
     * @param field Field
     * @return Method
     */
    public static Method getSetMethod(Field field){
        // Uses the field's declared type, so a primitive field such as int test finds setTest(int)
        // directly. The widening in getMethod covers setters declared with a supertype of the
        // field type.
        if (field == null) return null;
        String methodName = getSetName(field.getName());
        Class clazz = field.getDeclaringClass();
        return getMethod(methodName, field.getType(), clazz);
    }

    /**
     * 获取compClass定义的全部字段名
     * @param compClass Class
     * @return String[]
     */
    public static String[] getFieldNames(Class compClass) {
		// Only fields declared by compClass itself are listed, of any access and static ones
		// included, in the order getDeclaredFields gives, which is not specified.
		Field[] fields=compClass.getDeclaredFields();
		String[] names=new String[fields.length];
		for(int i=0; i<fields.length; i++){
			names[i]=fields[i].getName();
		}
		return names;
	}

    /**
     * A sample property that main uses to print a getter name, a setter name and a setter lookup.
     */
    public int test;
    public int getTest(){
        return test;
    }
    public void setTest(int t){
        this.test = t;
    }

    public static void main(String[] args) throws NoSuchFieldException {
        System.out.println(""+getGetName("test"));
        System.out.println(""+getSetName("test"));

        // getField returns the public field test, and getSetMethod(Field) resolves it to
        // setTest(int).
        System.out.println(getSetMethod(FieldUtil.class.getField("test")));
    }
}
