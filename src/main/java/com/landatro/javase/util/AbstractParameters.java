/*
 * Base for string-keyed Parameters maps. Every typed getter reads the raw value through the
 * single-argument getObject(name) and converts it, mostly through DataUtil, falling back to a
 * default. The one-argument getters supply type-specific defaults: zero, false, or the DEFAULT_*
 * arrays. Every typed setter boxes its value and stores it through setObject, and put routes Map
 * writes to the same method. The string-array and int-array getters do their own parsing of String
 * values separated by ',' or ';'.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.BooleanUtil;
import com.landatro.javase.lang.StringUtil;

import java.util.AbstractMap;
import java.util.Iterator;

/**
 * A base class for custom implementations of the {@link Parameters}
 * interface, and subinterfaces.
 */
public abstract class AbstractParameters<V> extends AbstractMap<String, V> implements Parameters<V> {
// Access methods
//------------------------------------------------------------------------

    public String getString(String name) {
        return getString(name, DEFAULT_STRING);
    }

    public String getString(String name, String defaultValue) {
        return DataUtil.getString(getObject(name), defaultValue);
    }

    public String[] getStringArray(String name) {
        return getStringArray(name, DEFAULT_STRING_ARRAY);
    }

    public String[] getStringArray(String name, String[] defaultValue) {
        String[] result;

        // Checks run in order: a null value gives the default, a String[] is returned as the same
        // array, a String is split, and anything else goes to DataUtil. A null result from any
        // branch also gives the default.
        Object objectValue = getObject(name);

        if (objectValue == null) {
            return defaultValue;
        }

        if (objectValue instanceof String[]) {
            result = (String[]) objectValue;
        } else if (objectValue instanceof String) {
            // Splits a single stored String; see toStringArray(String) for the separator rules.
            result = toStringArray((String) objectValue);
        } else {
            result = DataUtil.getStringArray(objectValue, defaultValue);
        }

        if (result == null) {
            return defaultValue;
        }

        return result;
    }

    protected String[] toStringArray(String stringValue) {
        String[] result;

        // A comma takes precedence, so "a,b;c" is handed over with ',' as the separator, not ';'.
        if (stringValue.indexOf(',') != -1) {
            result = StringUtil.toStringArray(stringValue, ',');
        } else if (stringValue.indexOf(';') != -1) {
            result = StringUtil.toStringArray(stringValue, ';');
        } else {
            // With no separator the whole value becomes one element, e.g. "abc" gives {"abc"} and
            // "" gives {""}.
            result = new String[] {stringValue};
        }

        return result;
    }

    protected String[] toStringArray(Object[] values) {
        // Array covariance means Integer[] or Double[] also pass the Number[] test. A null element
        // throws NullPointerException at toString. Any other array type yields
        // DEFAULT_STRING_ARRAY.
        if (values instanceof Number[] || values instanceof Boolean[] || values instanceof Character[]) {
            String[] result = new String[values.length];

            for (int i = 0; i < result.length; i++) {
                result[i] = values[i].toString();
            }

            return result;
        } else {
            return DEFAULT_STRING_ARRAY;
        }
    }

    public byte getByte(String name) {
        return getByte(name, (byte) 0);
    }

    public byte getByte(String name, byte defaultValue) {
        return DataUtil.getByte(getObject(name), defaultValue);
    }

    public char getChar(String name) {
        return getChar(name, (char) 0);
    }

    public char getChar(String name, char defaultValue) {
        return DataUtil.getChar(getObject(name), defaultValue);
    }

    public byte[] getByteArray(String name) {
        return getByteArray(name, DEFAULT_BYTE_ARRAY);
    }

    public byte[] getByteArray(String name, byte[] defaultValue) {
        return DataUtil.getByteArray(getObject(name), defaultValue);
    }

    public char[] getCharArray(String name) {
        return getCharArray(name, DEFAULT_CHAR_ARRAY);
    }

    public char[] getCharArray(String name, char[] defaultValue) {
        return DataUtil.getCharArray(getObject(name), defaultValue);
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return DataUtil.getBoolean(getObject(name), defaultValue);
    }

    public boolean[] getBooleanArray(String name) {
        return getBooleanArray(name, DEFAULT_BOOLEAN_ARRAY);
    }

    public boolean[] getBooleanArray(String name, boolean[] defaultValue) {
        return DataUtil.getBooleanArray(getObject(name), defaultValue);
    }

    public short getShort(String name) {
        return getShort(name, (short) 0);
    }

    public short getShort(String name, short defaultValue) {
        return DataUtil.getShort(getObject(name), defaultValue);
    }

    public short[] getShortArray(String name) {
        return getShortArray(name, DEFAULT_SHORT_ARRAY);
    }

    public short[] getShortArray(String name, short[] defaultValue) {
        return DataUtil.getShortArray(getObject(name), defaultValue);
    }

    public int getInt(String name) {
        return getInt(name, 0);
    }

    public int getInt(String name, int defaultValue) {
        return DataUtil.getInt(getObject(name), defaultValue);
    }

    public int[] getIntArray(String name) {
        return getIntArray(name, DEFAULT_INT_ARRAY);
    }

    public int[] getIntArray(String name, int[] defaultValue) {
        int[] result;

        Object objectValue = getObject(name);

        // Same order as getStringArray: null, then int[] returned as the same array, then one
        // Number, then String, then DataUtil. A null result falls back to the default.
        if (objectValue == null) {
            return defaultValue;
        }

        if (objectValue instanceof int[]) {
            result = (int[]) objectValue;
        } else if (objectValue instanceof Number) {
            // A single number becomes a one-element array truncated by intValue, e.g. 3.9 gives
            // {3}.
            result = new int[] {((Number) objectValue).intValue()};
        } else if (objectValue instanceof String) {
            result = toIntArray((String) objectValue);
        } else {
            result = DataUtil.getIntArray(objectValue, defaultValue);
        }

        if (result == null) {
            return defaultValue;
        }

        return result;
    }

    protected int[] toIntArray(String stringValue) {
        // Normalises ';' to ',' so both separators reach DataUtil as commas, e.g. "1;2,3" becomes
        // "1,2,3".
        return DataUtil.getIntArray(stringValue.replace(';', ','), DEFAULT_INT_ARRAY);
    }

    public float getFloat(String name) {
        return getFloat(name, 0);
    }

    public float getFloat(String name, float defaultValue) {
        return DataUtil.getFloat(getObject(name), defaultValue);
    }

    public float[] getFloatArray(String name) {
        return getFloatArray(name, DEFAULT_FLOAT_ARRAY);
    }

    public float[] getFloatArray(String name, float[] defaultValue) {
        return DataUtil.getFloatArray(getObject(name), defaultValue);
    }

    public double getDouble(String name) {
        return getDouble(name, 0);
    }

    public double getDouble(String name, double defaultValue) {
        return DataUtil.getDouble(getObject(name), defaultValue);
    }

    public double[] getDoubleArray(String name) {
        return getDoubleArray(name, DEFAULT_DOUBLE_ARRAY);
    }

    public double[] getDoubleArray(String name, double[] defaultValue) {
        return DataUtil.getDoubleArray(getObject(name), defaultValue);
    }

    public long getLong(String name) {
        return getLong(name, 0L);
    }

    public long getLong(String name, long defaultValue) {
        return DataUtil.getLong(getObject(name), defaultValue);
    }

    public long[] getLongArray(String name) {
        return getLongArray(name, DEFAULT_LONG_ARRAY);
    }

    public long[] getLongArray(String name, long[] defaultValue) {
        return DataUtil.getLongArray(getObject(name), defaultValue);
    }

    public Object getObject(String name, Object defaultValue) {
        Object objectValue = getObject(name);

        // A stored null is treated as absent, so defaultValue is returned for it.
        return objectValue == null ? defaultValue : objectValue;
    }

    public Object[] getObjectArray(String name) {
        return getObjectArray(name, null);
    }

    public Object[] getObjectArray(String name, Object[] defaultValue) {
        Object objectValue = getObject(name);

        if (objectValue == null) {
            return defaultValue;
        }

        // Any reference array, String[] included, is returned as is. A primitive array such as
        // int[] is not an Object[], so it is wrapped as a single element.
        if (objectValue instanceof Object[]) {
            return (Object[]) objectValue;
        } else {
            return new Object[] {objectValue};
        }
    }

//------------------------------------------------------------------------
// Mutator methods

    public void setInt(String name, int value) {
        // The value is boxed and handed to setObject; whatever setObject returns is discarded.
        setObject(name, new Integer(value));
    }

    public void setByte(String name, byte value) {
        setObject(name, new Byte(value));
    }

    public void setChar(String name, char value) {
        setObject(name, new Character(value));
    }

    public void setShort(String name, short value) {
        setObject(name, new Short(value));
    }

    public void setBoolean(String name, boolean value) {
        setObject(name, BooleanUtil.toBoolean(value));
    }

    public void setLong(String name, long value) {
        setObject(name, new Long(value));
    }

    public void setFloat(String name, float value) {
        setObject(name, new Float(value));
    }

    public void setDouble(String name, double value) {
        setObject(name, new Double(value));
    }

    /**
     * Returns the previous value as text, taken from setObject's return, or null when setObject
     * returns null.
     */
    public String setString(String name, String value) {
        Object result = setObject(name, value);

        if (result != null) {
            return result.toString();
        } else {
            return null;
        }
    }

    public void putAll(Parameters parameters) {
        if (parameters != null) {
            // Copies every name through setObject, so entries already present under the same names
            // are overwritten. A null source or a null name iterator copies nothing, and a name
            // that is not a String throws ClassCastException at the cast.
            Iterator names = parameters.getNames();

            if (names != null) {
                while (names.hasNext()) {
                    String name = (String) names.next();
                    setObject(name, parameters.getObject(name));
                }
            }
        }
    }

//------------------------------------------------------------------------
// Convenience methods

    public V put(String name, V value) {
        // Returns the value just stored, not the value it replaced.
        setObject(name, value);
        return value;
    }

    /**
     * Removes nothing; entries stay in place after clear.
     */
    public void clear() {
    //dummy
    }

    public boolean isEmpty() {
        // Follows whatever size() reports, so it stays consistent with the concrete map's entry
        // count.
        return size() == 0;
    }

    public Iterator getValues() {
        // Returns the shared empty iterator whatever the map contains.
        return CollectionUtil.EMPTY_ITERATOR;
    }
}
