/*
 * Converts Java objects to org.json values and to JSON text. objectToJSON is the central
 * dispatcher: it recurses through PageResult, collections, arrays and maps, formats dates through
 * shared static SimpleDateFormat instances guarded by formatDate, and passes numbers, strings and
 * booleans through. Any other object becomes a JSONObject built from its getter values via getMap
 * and copyFieldsValue. The string and write helpers wrap that result. A separate serializer (the
 * toString overloads with quote, numberToString and dateToString) renders JSONObject and JSONArray
 * to text, and checked exceptions are rethrown unwrapped through sneakyThrow.
 */
package com.landatro.javase.json;

import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.lang.ObjectUtil;
import com.landatro.javase.page.PageResult;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    // yyyy-MM-dd
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
        "yyyy-MM-dd");
    // HH:mm:ss
    static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
    // yyyy-MM-dd HH:mm:ss
    static SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss");

    /**
     * 将集合 obj 转换为 JSON 数组字符串
     * 
     * @param obj
     * @return
     */
    public static String getJSONArrayString(Collection obj) {
        // getJSONArray dereferences the collection at once, so a null argument throws
        // NullPointerException rather than producing "[]".
        JSONArray json = getJSONArray(obj);
        if (json != null) {
            return json.toString();
        } else {
            return "[]";
        }
    }

    public static String getJSONArrayString(Object[] obj) {
        JSONArray json = getJSONArray(obj);
        if (json != null) {
            return json.toString();
        } else {
            return "[]";
        }
    }

    public static JSONArray getJSONArray(Collection obj) {
        JSONArray ret = new JSONArray();
        Iterator itr = obj.iterator();
        while (itr.hasNext()) {
            Object o = itr.next();
            // Null elements become JSONObject.NULL so the array keeps its positions; every other
            // element is converted recursively.
            ret.put(o == null ? JSONObject.NULL : objectToJSON(o));
        }
        return ret;
    }

    public static JSONArray getJSONArray(Object[] obj) {
        JSONArray ret = new JSONArray();
        for (Object o : obj) {
            ret.put(o == null ? JSONObject.NULL : objectToJSON(o));
        }
        return ret;
    }
    
    /**
     * 将对象转换为json并输出,utf-8编码
     * 
     * @param target
     * @param out
     * @throws java.io.IOException
     */
    public static void writeJSON(Object target, OutputStream out)
        throws IOException {
        writeJSON(target, null, out);
    }

    /**
     * 将对象转换为json并输出
     * 
     * @param target
     * @param charset
     *            编码,为null默认为utf-8
     * @param out
     * @throws java.io.IOException
     */
    public static void writeJSON(Object target, String charset,
        OutputStream out) throws IOException {
        if (out == null) {
            return;
        }

        // The charset only affects the byte encoding of the finished text, not the conversion
        // itself.
        charset = (charset == null ? "UTF-8" : charset);
        Object result = objectToJSON(target);
        // Only object or array results are written; a scalar result such as a String or Number
        // writes nothing to the stream.
        if (result instanceof JSONObject) {
            out.write(((JSONObject) result).toString().getBytes(charset));
        } else if (result instanceof JSONArray) {
            out.write(((JSONArray) result).toString().getBytes(charset));
        }
    }

    /**
     * 获取 {@link #getJSONObject(Object)} 生成后输出的字符串
     * 
     * @param target
     * @return
     */
    public static String getJSONObjectString(Object target) {
        JSONObject ret = getJSONObject(target);
        if (ret != null) {
            return ret.toString();
        }
        else {
            return "{}";
        }
    }

    /**
     * 每个字段自动生成一个键值对: key为字段名，值为字段的值 如果不需要
     * 可以字段上加上@Expose(serialize = false)注释
     * 
     * @param target
     * @return
     */
    public static JSONObject getJSONObject(Object target) {
        try {
            // A null target reaches the bean branch of objectToJSON and comes back as an empty
            // JSONObject, so this returns {} rather than null.
            Object ret = objectToJSON(target);
            if (ret instanceof JSONObject) {
                return (JSONObject) ret;
            }
            else {
                // For a result that is not a JSONObject (a list, a string), the original target,
                // not its converted form, is stored under "value".
                JSONObject json = new JSONObject();
                return json.put("value", target);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 将对象转换为 JSON 值: PageResult 转为含 total/count/results 的对象,
     * 集合和数组转为 JSONArray, Map 和普通对象转为 JSONObject
     * 
     * @param target
     * @return
     */
    public static Object objectToJSON(Object target) {
        try {
            Object ret = null;
            // PageResult is checked before Collection so a page gets the total/count/results
            // wrapper; "count" is the number of rows on this page, while "total" comes from
            // getTotalRows.
            if (target instanceof PageResult) {
                PageResult page = (PageResult) target;
                JSONObject json = new JSONObject();
                JSONArray arr = new JSONArray();
                Iterator it = page.iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    arr.put(obj == null ? JSONObject.NULL : objectToJSON(obj));
                }

                json.put("total", page.getTotalRows());
                json.put("count", arr.length());
                json.put("results", arr);
                ret = json;
            }
            else if (target instanceof Collection) {
                ret = getJSONArray((Collection) target);
            }
            else if (target instanceof Object[]) {
                ret = getJSONArray((Object[]) target);
            }
            else if (target instanceof Map) {
                Map m = (Map) target;
                JSONObject json = new JSONObject();
                Iterator keys = m.keySet().iterator();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    Object value = m.get(key);
                    // Keys are stringified, so Integer 1 and String "1" map to the same key and
                    // the one iterated later overwrites the other; a null key becomes "null".
                    json.put(String.valueOf(key), value == null ? JSONObject.NULL : objectToJSON(value));
                }
                ret = json;
            }
            else if (target instanceof Time) {
                // The SimpleDateFormat fields are shared statics, so each use is synchronized on
                // the formatter.
                ret = formatDate(simpleTimeFormat, (Date) target);
            }
            else if (target instanceof java.sql.Date) {
                // Time, java.sql.Date and Timestamp all extend java.util.Date, so they must be
                // tested before the plain Date branch or they would all get the date-time pattern.
                ret = formatDate(simpleDateFormat, (Date) target);
            }
            else if (target instanceof Timestamp) {
                // A Timestamp is cut to whole seconds because the pattern has no fraction field.
                ret = formatDate(simpleDateTimeFormat, (Date) target);
            }
            else if (target instanceof Date) {
                ret = formatDate(simpleDateTimeFormat, (Date) target);
            }
            else if (target instanceof Number) {
                ret = target;
            }
            else if (target instanceof String) {
                ret = target;
            }
            else if (target instanceof Boolean) {
                ret = target;
            }
            else {
                // Fallback for beans and for null: fields are read through getters, then each
                // value passes through the iterator below.
                Map<String, Object> map = getMap(target);
                Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    boolean isBaseType = ObjectUtil.isBaseDataType(entry.getValue());
                    if (isBaseType) {
                        // Replacing the value through the entry and removing through the iterator
                        // keep the HashMap iteration valid; a direct map.remove here would throw
                        // ConcurrentModificationException.
                        entry.setValue(objectToJSON(entry.getValue()));
                    }
                    else {
                        // Values that ObjectUtil.isBaseDataType rejects, such as nested beans or
                        // lists, are dropped from the output entirely.
                        it.remove();
                    }
                }
                ret = new JSONObject(map);
            }
            return ret;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static Map<String, Object> getMap(Object target) {
        Map<String, Object> m = new HashMap<String, Object>();
        copyFieldsValue(target, m);
        return m;
    }

    /**
     * 将 target 声明的字段值(通过 getter 获取, 非 null)放入 m,
     * 跳过 @Expose(serialize = false) 的字段
     * 
     * @param target
     * @param m
     */
    public static Map<String, Object> copyFieldsValue(Object target, Map<String, Object> m) {
        // Null input leaves the map untouched, which is how objectToJSON(null) ends up as an empty
        // object.
        if (target == null || m == null) {
            return m;
        }
        // getDeclaredFields returns only the runtime class's own fields, so inherited fields are
        // not copied.
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field f : fields) {
            Expose ex = f.getAnnotation(Expose.class);
            if (ex != null && !ex.serialize()) {
                continue;
            }
            // Each field name is resolved to a getter by FieldUtil, and the value is read through
            // it rather than from the field.
            Method method = FieldUtil.getGetMethod(target, f.getName());
            Object value = MethodUtil.invokeMethod(target, method);
            // Null values are left out, so a null property has no key at all instead of a JSON
            // null.
            if (value != null) {
                m.put(f.getName(), value);
            }
        }
        return m;
    }

    /**
     * Produce a string in double quotes with backslash sequences in all the
     * right places. A backslash is inserted before every '/'. In JSON text,
     * a string cannot contain a control character or an unescaped quote or
     * backslash.
     * 
     * @param string
     *            A String
     * @return A String correctly formatted for insertion in a JSON text.
     *         non-ascii 特殊字符转换为Unicode 接受utf-8编码
     */
    public static String quote(String string) {
        // Null and empty input both produce the two-character literal "".
        if (string == null || string.length() == 0) {
            return "\"\"";
        }

        char c = 0;
        String hhhh;
        int i;
        int len = string.length();
        StringBuffer sb = new StringBuffer(len + 4);

        sb.append('"');
        for (i = 0; i < len; i += 1) {
            c = string.charAt(i);
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '/':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ' || c >= 0x80) {
                        hhhh = "000" + Integer.toHexString(c);
                        sb.append("\\u" + hhhh.substring(hhhh.length() - 4));
                    }
                    else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    public static String numberToString(Number number)
        throws ArithmeticException {
        if (number instanceof Float) {
            Float f = (Float) number;
            if (f.isInfinite() || f.isNaN()) {
                throw new ArithmeticException(
                    "JSON can only serialize finite numbers.");
            }
        }
        if (number instanceof Double) {
            Double d = (Double) number;
            if (d.isInfinite() || d.isNaN()) {
                throw new ArithmeticException(
                    "JSON can only serialize finite numbers.");
            }
        }
        // Shave off trailing zeros and decimal point, if possible.

        String string = number.toString().toLowerCase();
        // Trimming applies only to plain decimals with a digit before the point: BigDecimal
        // "2.500" becomes "2.5", Double "3.0" becomes "3", and "1.0e10" is left as is.
        if (string.indexOf('e') < 0 && string.indexOf('.') > 0) {
            while (string.endsWith("0")) {
                string = string.substring(0, string.length() - 1);
            }
            if (string.endsWith(".")) {
                string = string.substring(0, string.length() - 1);
            }
        }
        return string;
    }

    public static String toString(JSONObject json) {
        try {
            String key;
            StringBuffer sb = new StringBuffer();
            Object value = null;
            Iterator keys = json.keys();

            sb.append('{');
            while (keys.hasNext()) {
                // A comma is written before a key only when the previous value was non-null.
                if (value != null) {
                    sb.append(',');
                }

                key = keys.next().toString();
                value = json.get(key);

                if (value != null) {
                    // Keys go through the same quote escaping as string values.
                    sb.append(quote(key));
                    sb.append(':');
                    if (value instanceof String) {
                        sb.append(quote((String) value));
                    }
                    else if (value instanceof Number) {
                        sb.append(numberToString((Number) value));
                    }
                    else if (value instanceof Date) {
                        // Date values are inserted as quoted strings.
                        sb.append(quote(dateToString((Date) value)));
                    }
                    else if (value instanceof JSONArray) {
                        sb.append(toString((JSONArray) value));
                    }
                    else {
                        // Nested JSONObjects, booleans and JSONObject.NULL fall through here and
                        // use their own toString, so a nested object is serialized by org.json
                        // rather than by this method.
                        sb.append(value.toString());
                    }
                }
            }
            sb.append('}');
            return sb.toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same class ordering as objectToJSON: the java.sql subclasses must be tested before Date.
     */
    public static String dateToString(Date date) {
        if (date instanceof Time) {
            return formatDate(simpleTimeFormat, date);
        }
        else if (date instanceof java.sql.Date) {
            return formatDate(simpleDateFormat, date);
        }
        else if (date instanceof Timestamp) {
            return formatDate(simpleDateTimeFormat, date);
        }
        else if (date instanceof Date) {
            return formatDate(simpleDateTimeFormat, date);
        }
        // Reached only for a null date; quote then turns that null into "".
        return null;
    }

    public static String toString(JSONArray json) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (int i = 0; i < json.length(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                Object obj = json.get(i);
                if (obj == null) {
                    sb.append("null");
                }
                else if (obj instanceof String) {
                    sb.append(quote((String) obj));
                }
                else if (obj instanceof JSONObject) {
                    sb.append(toString((JSONObject) obj));
                }
                else if (obj instanceof Number) {
                    sb.append(numberToString((Number) obj));
                }
                else if (obj instanceof Date) {
                    // Dates inside an array are quoted strings, matching toString(JSONObject).
                    sb.append(quote(dateToString((Date) obj)));
                }
                else {
                    sb.append(obj.toString());
                }
            }
            sb.append("]");
            return sb.toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a sample list and map without serializing or printing them.
     */
    public static void main(String[] args) {
        List list = new ArrayList();
        list.add("1");
        list.add("2");
        list.add(3);
        list.add(true);
        Map map = new HashMap();
        map.put("test1", list);
        map.put("test2", new Date());
    }

    private static String formatDate(SimpleDateFormat format, Date date) {
        // The formatter instances are shared statics and SimpleDateFormat keeps mutable state, so
        // concurrent format calls on one instance are serialized by locking it.
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * 不包装地重新抛出异常(包括受检异常, 如 JSONException)
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // At each call site T is inferred as RuntimeException, and the unchecked cast is erased,
        // so the original throwable, checked or not, propagates unchanged; the return type only
        // lets callers write throw sneakyThrow(e).
        throw (T) e;
    }
}
