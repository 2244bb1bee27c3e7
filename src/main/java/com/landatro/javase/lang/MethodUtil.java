/*
 * Finds public methods by name and calls them reflectively. The method comes from a Method object,
 * from an exact list of parameter types, or from matching the arguments themselves. All lookups go
 * through Class.getMethod or getMethods, so only public methods are seen, inherited ones included.
 * Failures during invoke are printed and give null, which callers cannot tell apart from a method
 * that returned null. The argument-matching overload relies on ObjectUtil.isBaseDataType and
 * DataUtil.getObject to convert simple values when no exact type matches.
 */
package com.landatro.javase.lang;

import com.landatro.javase.util.DataUtil;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodUtil {
    /**
     * 是否含有指定注释
     * @param method Method
     * @param annotationClass Class
     * @return boolean
     */
    public static boolean hasAnnotation(Method method, Class annotationClass){
        if (method == null || annotationClass == null) return false;
        Annotation a = method.getAnnotation(annotationClass);
        if (a == null) return false;

        return true;
    }

    /**
     * 调用指定方法
     * @param obj Object
     * @param method Method
     * @param params Object...
     * @return Object
     */
    public static Object invokeMethod(Object obj, Method method, Object... params){
        // obj may be null only for static methods; a null method gives null without any call.
        if (method != null){
            try {
                return method.invoke(obj, params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Object invokeMethod(Object obj, String methodName){
        // new Class[0] is itself an Object[], so this call binds to the Object... overload below
        // with no arguments, which calls the first public method of that name that takes no
        // parameters.
        return invokeMethod(obj, methodName, new Class[0]);
    }

    public static Object invokeMethod(Object obj, String methodName, Class[] params, Object... args){
        // The parameter types must match exactly; a subtype in params does not match.
        Method method = getMethod(obj, methodName, params);
        if (method != null){
            try {
                return method.invoke(obj, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Method[] getMethods(Object obj, String methodName){
        if (obj == null) return new Method[0];
        // Inherited public methods are included, so every public overload with that name is
        // returned; a null obj gives an empty array.
        Method[] methods = obj.getClass().getMethods();
        List<Method> results = new ArrayList<Method>();
        for (Method method : methods) {
            if (StringUtil.equals(methodName, method.getName())){
                results.add(method);
            }
        }
        return results.toArray(new Method[results.size()]);
    }

    /**
     * 没指定参数类别，以传递过来的参数为主
     * @param obj
     * @param methodName
     * @param params
     * @return
     */
    public static Object invokeMethod(Object obj, String methodName, Object... params){
        // Methods are tried in getMethods order, which is not specified. The first one whose name
        // and parameter count fit, and whose arguments match or convert, is invoked. No later
        // candidate is tried, even if that call fails.
        Method[] methods = obj.getClass().getMethods();

        methodLoop:
        for (Method method : methods) {
            if (StringUtil.equals(methodName, method.getName())){

                Class[] types = method.getParameterTypes();
                if (types.length != params.length) continue;

                boolean equals = true;
                // Converted values go into this copy, so the caller's array stays unchanged; if
                // every argument matched, the original params are passed instead.
                Object[] args = params.clone();
                for (int i=0; i<params.length; i++){
                    if (equals){
                        // A null argument skips the type check, so it passes while the earlier
                        // arguments matched; after a mismatch it fails conversion and the method
                        // is skipped.
                        if (params[i] != null){
                            // The classes must be equal exactly, so a subclass argument does not
                            // match; a boxed value matches its primitive parameter.
                            equals = MethodType.methodType(types[i]).wrap().returnType().equals(params[i].getClass());
                        }
                    }
                    // Once one argument mismatches, equals stays false, so every later argument
                    // goes through conversion too. Arguments before the first mismatch are passed
                    // as given.
                    if (!equals){
                        //判断是否为基本数据类型
                        if( ObjectUtil.isBaseDataType(types[i]) &&
                            ObjectUtil.isBaseDataType(params[i]) ){
                            // Conversion applies only when both the parameter type and the
                            // argument are of the Number, String, Date or Boolean kinds. A
                            // primitive parameter type such as long does not qualify, since Number
                            // is not assignable from long.class, so foo(long) called with an
                            // Integer is skipped. By contrast, foo(Long) called with the String 12
                            // gets DataUtil.getObject(Long.class, 12).
                            Object value = DataUtil.getObject(types[i], params[i]);
                            args[i] = value;
                        }else{
                            // An argument that neither matches nor converts rules this method out,
                            // and the search moves on to the next candidate.
                            continue methodLoop;
                        }
                    }
                }

                Object ret = null;
                try {
                    if (equals){
                        ret = method.invoke(obj, params);
                    }else{
                        ret = method.invoke(obj, args);
                    }
                } catch (Exception e) {
                    // A failing call ends the whole search with null.
                    e.printStackTrace();
                    return null;
                }
                return ret;
            }
        }
        return null;
    }

    public static Method getMethod(Object obj, String methodName, Class... params){
        Method method = null;
        try {
            // The parameter types must match exactly and only public methods count; if there is no
            // such method, null is returned.
            method = obj.getClass().getMethod(methodName, params);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
