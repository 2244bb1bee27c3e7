/*
 * Keeps one map from type names, and optionally Class objects, to DataConverter instances, so
 * callers can ask for a converter by an alias such as "int", a class name or a JVM array
 * descriptor. The constructor creates each built-in converter once and maps several aliases to
 * that shared instance. getConverter(String) lowercases short, dot-free names before the lookup,
 * and getConverter(Class) tries the Class key first and then the class name. A name with no
 * mapping yields null rather than an exception.
 */
package com.landatro.javase.util.convert;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的Converter工厂，完成基本数据的转换任务
 * 指定默认的类型和转换对应
 * <p/>
 * <p/> 原理是 类型名字的多种输入，输出到不同转换器的转换。多个名字映射到同一个转换器。
 * 虽然分配有点繁复，但是消除了很多可能的输入时候的麻烦
 */
public class SimpleConverterFactory implements ConverterFactory {
    /**
     * Holds both String aliases and Class keys; a later put with the same key replaces the earlier
     * converter.
     */
    private Map converters = new HashMap(64);

    public SimpleConverterFactory() {
        //需要考虑的转换情况,默认需要加入系统里来，保证基本功能
        //基本类型的转换和处理
        DataConverter cvt;
        // cvt is reassigned for each group, so every alias in a group maps to the one converter
        // object created just before it.
        cvt = new StringConverter();
        this.converters.put("str", cvt);
        this.converters.put("string", cvt);
        this.converters.put("java.lang.String", cvt);

        cvt = new IntegerConverter();
        this.converters.put("int", cvt);
        this.converters.put("integer", cvt);
        this.converters.put("java.lang.Integer", cvt);

        cvt = new BooleanConverter();
        this.converters.put("bool", cvt);
        this.converters.put("boolean", cvt);
        this.converters.put("java.lang.Boolean", cvt);

        cvt = new CharConverter();
        this.converters.put("char", cvt);
        this.converters.put("character", cvt);
        this.converters.put("java.lang.Character", cvt);

        cvt = new ByteConverter();
        this.converters.put("byte", cvt);
        this.converters.put("java.lang.Byte", cvt);

        cvt = new ShortConverter();
        // These aliases come from the converters' TYPE constants, so changing a TYPE changes the
        // name registered here.
        this.converters.put(ShortConverter.TYPE, cvt);
        this.converters.put("java.lang.Short", cvt);

        cvt = new LongConverter();
        this.converters.put("long", cvt);
        this.converters.put("java.lang.Long", cvt);

        cvt = new FloatConverter();
        this.converters.put("float", cvt);
        this.converters.put("java.lang.Float", cvt);

        cvt = new DoubleConverter();
        this.converters.put("double", cvt);
        this.converters.put("java.lang.Double", cvt);

        // date and time converter
        cvt = new DateConverter();
        this.converters.put("date", cvt);
        this.converters.put("java.util.Date", cvt);

        cvt = new DateTimeConverter();
        this.converters.put("datetime", cvt);
        this.converters.put("java.util.Date", cvt);


        cvt = new TimeConverter();
        this.converters.put(TimeConverter.TYPE, cvt);
        this.converters.put("java.sql.Time", cvt);

        cvt = new TimestampConverter();
        this.converters.put(TimestampConverter.TYPE, cvt);
        this.converters.put("java.sql.Timestamp", cvt);

        //数组的转换和处理
        cvt = new ByteArrayConverter();
        this.converters.put("bytes", cvt);
        this.converters.put("byte_array", cvt);
        this.converters.put("byte[]", cvt);
        // Array aliases include the JVM descriptors that Class.getName() returns for arrays, e.g.
        // "[B" for byte[], which lets getConverter(Class) resolve array classes by name.
        this.converters.put("[B", cvt);

        cvt = new CharArrayConverter();
        this.converters.put("chars", cvt);
        this.converters.put("char_array", cvt);
        this.converters.put("char[]", cvt);
        this.converters.put("[C", cvt);

        cvt = new ShortArrayConverter();
        this.converters.put(ShortArrayConverter.TYPE, cvt);
        this.converters.put("short[]", cvt);
        this.converters.put("[S", cvt);

        cvt = new IntArrayConverter();
        this.converters.put("ints", cvt);
        this.converters.put("int_array", cvt);
        this.converters.put("int[]", cvt);
        this.converters.put("integer_array", cvt);
        this.converters.put("[I", cvt);

        cvt = new LongArrayConverter();
        this.converters.put("long_array", cvt);
        this.converters.put("long[]", cvt);
        this.converters.put("[J", cvt);

        cvt = new FloatArrayConverter();
        this.converters.put("float_array", cvt);
        this.converters.put("float[]", cvt);
        this.converters.put("[F", cvt);

        cvt = new DoubleArrayConverter();
        this.converters.put("double_array", cvt);
        this.converters.put("double[]", cvt);
        this.converters.put("[D", cvt);

        cvt = new BooleanArrayConverter();
        this.converters.put("bool_array", cvt);
        this.converters.put("boolean_array", cvt);
        this.converters.put("boolean[]", cvt);
        this.converters.put("[Z", cvt);

        cvt = new StringArrayConverter();
        this.converters.put("strs", cvt);
        this.converters.put("strings", cvt);
        this.converters.put(StringArrayConverter.TYPE, cvt);
        this.converters.put("String[]", cvt);
        this.converters.put("[Ljava.lang.String;", cvt);


        cvt = new ObjectConverter();
        this.converters.put(ObjectConverter.TYPE, cvt);
        this.converters.put("java.lang.Object", cvt);

        cvt = new ObjectArrayConverter();
        this.converters.put("objects", cvt);
        this.converters.put(ObjectArrayConverter.TYPE, cvt);
        this.converters.put("Object[]", cvt);
        this.converters.put("[Ljava.lang.Object;", cvt);

    }

    /**
     * Stored under the Class itself, which getConverter(Class) looks up before falling back to
     * the class name string.
     */
    public void addConverter(Class type, DataConverter conv) {
        this.converters.put(type, conv);
    }

    /**
     * The key is stored exactly as given, while getConverter(String) lowercases dot-free names
     * longer than two characters, so such names need lower case to be found.
     */
    public void addConverter(String type, DataConverter conv) {
        this.converters.put(type, conv);
    }

    public DataConverter getConverter(String type) {
        if (type == null) {
            throw new IllegalArgumentException("Null type");
        }
        //不含包名的类型名按小写查找
        if (type.length() > 2 && type.indexOf('.') < 0) {
            // "Integer" becomes "integer" and matches; two-character descriptors like "[B" and
            // dotted names like "java.lang.String" keep their case to match the keys above.
            type = type.toLowerCase();
        }

        return (DataConverter) this.converters.get(type);
    }

    public DataConverter getConverter(Class type) {
        // Example: int[].class has no Class key by default, so the lookup falls back to its name
        // "[I" and finds the IntArrayConverter.
        DataConverter conv = (DataConverter) this.converters.get(type);
        if (conv != null) {
            return conv;
        }
        return this.getConverter(type.getName());
    }
}
