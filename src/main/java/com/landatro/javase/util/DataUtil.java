/*
 * Scalar getters go through getNumber, which turns Numbers, Booleans, Dates and numeric text into
 * a Number; each getter then narrows it with the standard Number conversions. Array getters go
 * through toElements, which flattens primitive or object arrays, collections and comma separated
 * text into Object[]. The numeric array getters use toNumbers, so one bad element fails the whole
 * array. Time and Timestamp getters try the JDBC text forms first, and getTimestamp falls back on
 * DateUtil. getObject hands other target types to one static SimpleConverterFactory, and the
 * remaining helpers classify types and build ordered maps.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.ObjectUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.convert.DataConverter;
import com.landatro.javase.util.convert.SimpleConverterFactory;
import com.landatro.javase.util.convert.StringConverter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据类型转换: each getX(value, default) returns default when value is null or cannot be
 * converted. Text is trimmed before parsing, and array getters take an array, a collection or a
 * comma separated text.
 */
public class DataUtil {
    /**
     * Shared zero-length array; having no elements, it cannot be changed by anyone holding it.
     */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * One factory shared by every getObject call.
     */
    private static final SimpleConverterFactory converterFactory = new SimpleConverterFactory();

    public static String getString(Object o, String d) {
        return StringConverter.getString(o, d);
    }

    public static String[] getStringArray(Object o) {
        return getStringArray(o, null);
    }

    public static String[] getStringArray(Object o, String[] d) {
        // A String[] is returned as is, not copied, so changes to the result reach the caller's
        // array.
        if (o instanceof String[]) {
            return (String[]) o;
        }
        Object[] e = toElements(o);
        if (e == null) {
            return d;
        }
        String[] r = new String[e.length];
        for (int i = 0; i < e.length; i++) {
            // Each element gets a null default, so an element that StringConverter cannot turn
            // into text becomes null rather than failing the array.
            r[i] = getString(e[i], null);
        }
        return r;
    }

    /**
     * A Number, a Boolean (1 or 0), a Date (its milliseconds) or a numeric text; otherwise null.
     */
    private static Number getNumber(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        } else if (o instanceof Boolean) {
            // Autoboxed to Integer 1 or 0.
            return ((Boolean) o).booleanValue() ? 1 : 0;
        } else if (o instanceof Date) {
            return ((Date) o).getTime();
        } else if (o == null) {
            return null;
        }
        try {
            // BigDecimal keeps the exact text value, so "3.9" stays 3.9 until a getter narrows it;
            // exponent text such as "1e3" also parses, to 1000.
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text, such as "" or "abc", gives null here, and the calling
            // getter then returns its default.
            return null;
        }
    }

    public static byte getByte(Object o, byte d) {
        Number n = getNumber(o);
        // Narrowing keeps only the low bits, so 300 gives 44.
        return n == null ? d : n.byteValue();
    }

    public static short getShort(Object o, short d) {
        Number n = getNumber(o);
        // Values outside the short range wrap too: 40000 gives -25536.
        return n == null ? d : n.shortValue();
    }

    public static int getInt(Object o) {
        // Defaults to 0, so a missing value and a zero look the same to the caller.
        return getInt(o, 0);
    }

    /**
     * Decimals are truncated, so "3.9" gives 3.
     */
    public static int getInt(Object o, int d) {
        Number n = getNumber(o);
        // The fraction is dropped toward zero, so "-3.9" gives -3, and larger values keep only
        // their low 32 bits.
        return n == null ? d : n.intValue();
    }

    public static long getLong(Object o, long d) {
        Number n = getNumber(o);
        // A Date arrives here as epoch milliseconds, because getNumber maps a Date to getTime.
        return n == null ? d : n.longValue();
    }

    public static float getFloat(Object o, float d) {
        Number n = getNumber(o);
        return n == null ? d : n.floatValue();
    }

    public static double getDouble(Object o, double d) {
        Number n = getNumber(o);
        // Boolean true gives 1.0 and false gives 0.0.
        return n == null ? d : n.doubleValue();
    }

    /**
     * Text "true", "yes", "on", "y" or "1" is true and "false", "no", "off", "n" or "0" is false,
     * ignoring case; a Number is true when not zero.
     */
    public static boolean getBoolean(Object o, boolean d) {
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        } else if (o instanceof Number) {
            // Compared as a double, so 0.5 is true while both 0 and -0.0 are false.
            return ((Number) o).doubleValue() != 0;
        } else if (o == null) {
            return d;
        }
        // Trimmed and lower-cased first, so " YES " is true; any other text, such as "maybe",
        // returns d.
        String s = o.toString().trim().toLowerCase();
        if ("true".equals(s) || "yes".equals(s) || "on".equals(s) || "y".equals(s) || "1".equals(s)) {
            return true;
        } else if ("false".equals(s) || "no".equals(s) || "off".equals(s) || "n".equals(s) || "0".equals(s)) {
            return false;
        }
        return d;
    }

    /**
     * A Character, the first char of a text, or a Number taken as a char code.
     */
    public static char getChar(Object o, char d) {
        if (o instanceof Character) {
            return ((Character) o).charValue();
        } else if (o instanceof Number) {
            // The number is cut to int and then to char, so 65 gives 'A'.
            return (char) ((Number) o).intValue();
        } else if (o == null) {
            return d;
        }
        // Not trimmed here, so " x" gives a space; empty text returns d.
        String s = o.toString();
        return s.length() > 0 ? s.charAt(0) : d;
    }

    /**
     * Text gives its UTF-8 bytes; arrays and collections are converted element by element.
     */
    public static byte[] getByteArray(Object o, byte[] d) {
        if (o instanceof byte[]) {
            return (byte[]) o;
        } else if (o instanceof String) {
            try {
                // Multi-byte characters expand, so "é" gives two bytes.
                return ((String) o).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return d;
            }
        }
        // A String never reaches this point, so comma separated text is encoded as bytes, not
        // split into numbers.
        Object[] e = toElements(o);
        if (e == null) {
            return d;
        }
        byte[] r = new byte[e.length];
        for (int i = 0; i < e.length; i++) {
            // One non-numeric element makes the whole result d.
            Number n = getNumber(e[i]);
            if (n == null) {
                return d;
            }
            r[i] = n.byteValue();
        }
        return r;
    }

    /**
     * Text gives its chars; arrays and collections are converted element by element.
     */
    public static char[] getCharArray(Object o, char[] d) {
        if (o instanceof char[]) {
            return (char[]) o;
        } else if (o instanceof String) {
            // Text is taken char by char and is not split on commas.
            return ((String) o).toCharArray();
        }
        Object[] e = toElements(o);
        if (e == null) {
            return d;
        }
        char[] r = new char[e.length];
        for (int i = 0; i < e.length; i++) {
            // An element that yields no char becomes the zero char instead of failing the array.
            r[i] = getChar(e[i], (char) 0);
        }
        return r;
    }

    public static boolean[] getBooleanArray(Object o, boolean[] d) {
        if (o instanceof boolean[]) {
            return (boolean[]) o;
        }
        Object[] e = toElements(o);
        if (e == null) {
            return d;
        }
        boolean[] r = new boolean[e.length];
        for (int i = 0; i < e.length; i++) {
            // Unrecognised elements become false instead of failing the array, so "yes,x" gives
            // {true,false}.
            r[i] = getBoolean(e[i], false);
        }
        return r;
    }

    public static short[] getShortArray(Object o) {
        // The null default makes null the sign of failure.
        return getShortArray(o, null);
    }

    /**
     * A text "1,2,3" gives {1,2,3}; any element that is not a number gives d.
     */
    public static short[] getShortArray(Object o, short[] d) {
        if (o instanceof short[]) {
            return (short[]) o;
        }
        // " 1, 2 ,3" splits and trims to {1,2,3}; an empty text gives one empty piece, which is
        // not numeric, so the result is d.
        Number[] n = toNumbers(o);
        if (n == null) {
            return d;
        }
        short[] r = new short[n.length];
        for (int i = 0; i < n.length; i++) {
            r[i] = n[i].shortValue();
        }
        return r;
    }

    public static int[] getIntArray(Object o, int[] d) {
        if (o instanceof int[]) {
            return (int[]) o;
        }
        Number[] n = toNumbers(o);
        if (n == null) {
            return d;
        }
        int[] r = new int[n.length];
        for (int i = 0; i < n.length; i++) {
            // Decimals are truncated here too, so "2.7,5" gives {2,5}.
            r[i] = n[i].intValue();
        }
        return r;
    }

    public static long[] getLongArray(Object o, long[] d) {
        if (o instanceof long[]) {
            return (long[]) o;
        }
        Number[] n = toNumbers(o);
        if (n == null) {
            return d;
        }
        long[] r = new long[n.length];
        for (int i = 0; i < n.length; i++) {
            r[i] = n[i].longValue();
        }
        return r;
    }

    public static float[] getFloatArray(Object o, float[] d) {
        if (o instanceof float[]) {
            return (float[]) o;
        }
        Number[] n = toNumbers(o);
        if (n == null) {
            return d;
        }
        float[] r = new float[n.length];
        for (int i = 0; i < n.length; i++) {
            // Doubles beyond float range become infinity, following Number.floatValue.
            r[i] = n[i].floatValue();
        }
        return r;
    }

    public static double[] getDoubleArray(Object o, double[] d) {
        if (o instanceof double[]) {
            return (double[]) o;
        }
        Number[] n = toNumbers(o);
        if (n == null) {
            return d;
        }
        double[] r = new double[n.length];
        for (int i = 0; i < n.length; i++) {
            r[i] = n[i].doubleValue();
        }
        return r;
    }

    /**
     * The elements of an array (primitive or not), of a collection or of a comma separated text;
     * any other value is one element; null gives null.
     */
    private static Object[] toElements(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof Object[]) {
            return (Object[]) o;
        } else if (o.getClass().isArray()) {
            Object[] r = new Object[Array.getLength(o)];
            for (int i = 0; i < r.length; i++) {
                r[i] = Array.get(o, i);
            }
            return r;
        } else if (o instanceof Collection) {
            return ((Collection) o).toArray();
        } else if (o instanceof String) {
            // Empty pieces are kept, so "1,,2" gives three elements with an empty middle one.
            String[] r = StringUtil.toStringArray((String) o, ',');
            for (int i = 0; i < r.length; i++) {
                // The pieces are trimmed in place in the array toStringArray has just created.
                r[i] = r[i].trim();
            }
            return r;
        }
        // Any single value, such as Integer 5, becomes a one-element array.
        return new Object[]{o};
    }

    /**
     * The elements as numbers, or null when there are none or one is not a number.
     */
    private static Number[] toNumbers(Object o) {
        Object[] e = toElements(o);
        if (e == null) {
            return null;
        }
        Number[] n = new Number[e.length];
        for (int i = 0; i < e.length; i++) {
            n[i] = getNumber(e[i]);
            // Stops at the first bad element, so {"1","x"} gives null.
            if (n[i] == null) {
                return null;
            }
        }
        // An empty array or collection gives a zero-length result, not null, so the array getters
        // return an empty array.
        return n;
    }

    /**
     * A Date, milliseconds, or text in "HH:mm:ss" form.
     */
    public static Time getTime(Object o, Time d) {
        if (o instanceof Time) {
            return (Time) o;
        } else if (o instanceof Date || o instanceof Number) {
            // Both go through getLong, which gives epoch milliseconds for a Date and longValue for
            // a Number.
            return new Time(getLong(o, 0));
        } else if (o == null) {
            return d;
        }
        try {
            // Time.valueOf accepts only hh:mm:ss and throws IllegalArgumentException for anything
            // else, which gives d.
            return Time.valueOf(o.toString().trim());
        } catch (IllegalArgumentException e) {
            return d;
        }
    }

    /**
     * A Date, milliseconds, or text in "yyyy-MM-dd HH:mm:ss[.f]" or another DateUtil form.
     */
    public static Timestamp getTimestamp(Object o, Timestamp d) {
        if (o instanceof Timestamp) {
            return (Timestamp) o;
        } else if (o instanceof Date || o instanceof Number) {
            return new Timestamp(getLong(o, 0));
        } else if (o == null) {
            return d;
        }
        try {
            // Timestamp.valueOf needs a date and a time; a date alone fails it and is retried by
            // DateUtil, which parses it as midnight of that day.
            return Timestamp.valueOf(o.toString().trim());
        } catch (IllegalArgumentException e) {
            Date date = DateUtil.getDate(o, null);
            return date == null ? d : new Timestamp(date.getTime());
        }
    }

    /**
     * Converts value to type with the SimpleConverterFactory converter for that type name; a value
     * already of that type, or a type without a converter, gives value unchanged.
     */
    public static Object getObject(Class type, Object value) {
        // A null type or value stops here, so null is never passed to a converter.
        if (type == null || value == null || type.isInstance(value)) {
            return value;
        }
        DataConverter converter = converterFactory.getConverter(type);
        // Null is passed as the default, so what the converter returns for a value it cannot
        // handle is what the caller receives.
        return converter == null ? value : converter.convert(value, null);
    }

    /**
     * Primitives and their wrappers, text, dates and enums.
     */
    public static boolean isBasicType(Class c) {
        if (c == null) {
            return false;
        }
        // Enums count as basic, so an enum-typed property is treated as a value, not as an object.
        return c.isPrimitive() || c.isEnum() || Character.class.equals(c) || ObjectUtil.isBaseDataType(c);
    }

    /**
     * A class that is neither basic nor an array, such as an entity class.
     */
    public static boolean isObjectType(Class c) {
        // Arrays are excluded even when their element type would be an object type.
        return c != null && !isBasicType(c) && !c.isArray();
    }

    /**
     * Pairs keys with values in order; a missing value is null.
     */
    public static Map<String, Object> getMap(String[] keys, Object[] values) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                // Values beyond the number of keys are ignored; a repeated key keeps its first
                // position but takes the later value.
                m.put(keys[i], (values != null && i < values.length) ? values[i] : null);
            }
        }
        return m;
    }

    /**
     * Reads "a=1&b=2" (or one pair per line) into a map, URL-decoding each value; a piece without
     * '=' maps to "".
     */
    public static Map<String, String> stringToMap(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null) {
            return m;
        }
        // Splits on every &, CR or LF, so CRLF line ends leave empty pieces that the check below
        // skips.
        for (String pair : s.split("[&\r\n]")) {
            if (pair.trim().length() == 0) {
                continue;
            }
            int pos = pair.indexOf('=');
            // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
            String key = (pos < 0 ? pair : pair.substring(0, pos)).trim();
            String value = pos < 0 ? "" : pair.substring(pos + 1).trim();
            try {
                // URLDecoder turns + into a space and %XX into bytes, so "x=a+b%21" gives "a b!".
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // 非法的%编码时保留原文
            }
            // A repeated key keeps its first position but the last value.
            m.put(key, value);
        }
        return m;
    }
}
