/*
 * Null-tolerant string helpers: validity checks, comparisons, literal replacement, splitting on
 * one char, and conversion to and from bytes. Methods that produce a string or bytes return null
 * for null input. Converting arbitrary objects to text is handed to StringConverter, and charset
 * encoding to ByteUtil.
 */
package com.landatro.javase.lang;

import com.landatro.javase.util.convert.StringConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtil {
    /**
     * "null" as chars, written by StreamUtil.writeTo for a null string.
     */
    public static final char[] NULL_CHARS = {'n', 'u', 'l', 'l'};

    /**
     * 非null且去除空白后不为空
     * @param s String
     * @return boolean
     */
    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isInvalid(String s) {
        return !isValid(s);
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return ObjectUtil.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // True only when both are null; a single null gives false.
        if (a == null || b == null) {
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    /**
     * 首字母小写, e.g. "OrderItem" gives "orderItem"
     * @param s String
     * @return String
     */
    public static String getFirstCharLower(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        // Only the first char changes, so "A" gives "a" and "ABC" gives "aBC".
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Same as StringConverter.getString: null gives null, a String[] gives its first element.
     */
    public static String getString(Object o) {
        return getString(o, null);
    }

    public static String getString(Object o, String def) {
        return StringConverter.getString(o, def);
    }

    /**
     * 替换全部find为r
     */
    public static String replace(String s, String find, String r) {
        // An empty find would match at every index, so s comes back unchanged.
        if (s == null || find == null || find.length() == 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int from = 0;
        int pos;
        // Matches do not overlap: replacing "aa" in "aaa" with "b" finds index 0, moves from to 2,
        // finds nothing more, and gives "ba".
        while ((pos = s.indexOf(find, from)) >= 0) {
            // A null r is appended as the text "null", because StringBuilder.append writes that
            // for a null String.
            sb.append(s, from, pos).append(r);
            from = pos + find.length();
        }
        sb.append(s.substring(from));
        return sb.toString();
    }

    public static String replace(String s, char c, String r) {
        // The char is matched as a one-char string, with the same rules.
        return replace(s, String.valueOf(c), r);
    }

    /**
     * A null string gives null; an unknown charset gives an empty array (see ByteUtil).
     */
    public static byte[] toBytes(String s, String charset) {
        if (s == null) {
            return null;
        }
        return ByteUtil.stringToBytes(s, charset);
    }

    /**
     * A null array gives null; an unknown charset decodes with the platform charset.
     */
    public static String toString(byte[] b, String charset) {
        if (b == null) {
            return null;
        }
        try {
            return new String(b, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(b);
        }
    }

    /**
     * Splits on sep keeping empty pieces, so "a,,b" gives {"a","","b"} and "" gives {""}; null
     * gives an empty array.
     */
    public static String[] toStringArray(String s, char sep) {
        if (s == null) {
            return new String[0];
        }
        List<String> list = new ArrayList<String>();
        int from = 0;
        int pos;
        // Each separator ends one piece, and the text after the last one, possibly empty, is added
        // after the loop; so "a," gives {"a",""}.
        while ((pos = s.indexOf(sep, from)) >= 0) {
            list.add(s.substring(from, pos));
            from = pos + 1;
        }
        list.add(s.substring(from));
        return list.toArray(new String[list.size()]);
    }
}
