package com.landatro.javase.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Parameters.
 *
 */
public interface Parameters<V> extends Map<String,V> {
    // default values
    boolean DEFAULT_BOOLEAN = false;
    /**
     * Defaults that the typed getters fall back to when a name has no mapping.
     */
    byte    DEFAULT_BYTE    = 0;
    char    DEFAULT_CHAR    = 0;
    double  DEFAULT_DOUBLE  = 0D;
    float   DEFAULT_FLOAT   = 0F;
    int     DEFAULT_INT     = 0;
    long    DEFAULT_LONG    = 0L;
    /**
     * Object and String lookups default to null, not to an empty value.
     */
    Object  DEFAULT_OBJECT  = null;
    short   DEFAULT_SHORT   = 0;
    String  DEFAULT_STRING  = null;

    /**
     * Shared empty arrays used as array defaults. Being public constants, they are shared by every
     * caller.
     */
    String[] DEFAULT_STRING_ARRAY = new String[0];
    int[]    DEFAULT_INT_ARRAY = new int[0];
    byte[]   DEFAULT_BYTE_ARRAY = new byte[0];
    char[]   DEFAULT_CHAR_ARRAY = new char[0];
    short[]  DEFAULT_SHORT_ARRAY = new short[0];
    long[]   DEFAULT_LONG_ARRAY = new long[0];
    float[]  DEFAULT_FLOAT_ARRAY = new float[0];
    double[] DEFAULT_DOUBLE_ARRAY = new double[0];
    boolean[] DEFAULT_BOOLEAN_ARRAY = new boolean[0];

    /**
     * @see java.util.Map#clear()
     */
    public void clear();

    /**
     * Get the boolean value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public boolean getBoolean(String name);

    /**
     * Get the boolean value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public boolean getBoolean(String name, boolean def);

    /**
     * Get the specified boolean array.
     */
    public boolean[] getBooleanArray(String name);

    /**
     * Get the specified boolean array with default value.
     */
    public boolean[] getBooleanArray(String name, boolean[] def);

    /**
     * Get the byte value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public byte getByte(String name);

    /**
     * Get the byte value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public byte getByte(String name, byte def);

    /**
     * Get the specified byte array.
     */
    public byte[] getByteArray(String name);

    /**
     * Get the specified byte array with default value.
     */
    public byte[] getByteArray(String name, byte[] def);

    /**
     * Get the char value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public char getChar(String name);

    /**
     * Get the char value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public char getChar(String name, char def);

    /**
     * Get the specified char array.
     */
    public char[] getCharArray(String name);

    /**
     * Get the specified char array with default value.
     */
    public char[] getCharArray(String name, char[] def);

    /**
     * Get the double value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public double getDouble(String name);

    /**
     * Get the double value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public double getDouble(String name, double def);

    /**
     * Get the specified double array.
     */
    public double[] getDoubleArray(String name);

    /**
     * Get the specified double array with default value.
     */
    public double[] getDoubleArray(String name, double[] def);

    /**
     * Get the float value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public float getFloat(String name);

    /**
     * Get the float value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public float getFloat(String name, float def);

    /**
     * Get the specified float array.
     */
    public float[] getFloatArray(String name);

    /**
     * Get the specified float array with default value.
     */
    public float[] getFloatArray(String name, float[] def);

    /**
     * Get the int value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public int getInt(String name);

    /**
     * Get the int value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public int getInt(String name, int def);

    /**
     * Get the specified int array.
     */
    public int[] getIntArray(String name);

    /**
     * Get the specified int array with default value.
     */
    public int[] getIntArray(String name, int[] def);

    /**
     * Get the long value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public long getLong(String name);

    /**
     * Get the long value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public long getLong(String name, long def);

    /**
     * Get the specified long array.
     */
    public long[] getLongArray(String name);

    /**
     * Get the specified long array with default value.
     */
    public long[] getLongArray(String name, long[] def);

    /**
     * Get all the names of this parameters.
     *
     * @return an iterator to iterator over all the names.
     */
    public Iterator<String> getNames();

    /**
     * Get the object mapped to the specified name.
     */
    public Object getObject(String name);

    /**
     * Get the object mapped to the specified name, and return default
     * object if there's no mapping for the specified name.
     */
    public Object getObject(String name, Object defObject);

    /**
     * Get the specified object array.
     */
    public Object[] getObjectArray(String name);

    /**
     * Get the specified object array with default value.
     */
    public Object[] getObjectArray(String name, Object[] def);

    /**
     * Get the short value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public short getShort(String name);

    /**
     * Get the short value mapped to the specified name, and return default
     * value if there's no mapping for the specified name.
     */
    public short getShort(String name, short def);

    /**
     * Get the specified short array.
     */
    public short[] getShortArray(String name);

    /**
     * Get the specified short array with default value.
     */
    public short[] getShortArray(String name, short[] def);

    /**
     * Get the specified string.
     */
    public String getString(String name);

    /**
     * Get the specified string with default value.
     */
    public String getString(String name, String def);

    /**
     * Get the specified string array.
     */
    public String[] getStringArray(String name);

    /**
     * Get the specified string array with default value.
     */
    public String[] getStringArray(String name, String[] def);

    /**
     * Get all the values of this parameters
     */
    public Iterator getValues();

    /**
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty();

    /**
     * Put all the values of the specified <code>parameters</code>
     * to this parameters.
     */
    public void putAll(Parameters parameters);

    /**
     * Remove the mapping of the specified <code>parameter</code>.
     *
     * @return return the removed object if there's a mapping for the parameter,
     *         otherwise return null.
     */
    public Object remove(String name);

    /**
     * Set the boolean value with the specified name.
     */
    public void setBoolean(String name, boolean value);

    /**
     * Set the byte value with the specified name.
     */
    public void setByte(String name, byte value);

    /**
     * Set the char value with the specified name.
     */
    public void setChar(String name, char value);

    /**
     * Set the double value with the specified name.
     */
    public void setDouble(String name, double value);

    /**
     * Set the float value with the specified name.
     */
    public void setFloat(String name, float value);

    /**
     * Set the int value with the specified name.
     */
    public void setInt(String name, int value);

    /**
     * Set the long value with the specified name.
     */
    public void setLong(String name, long value);

    /**
     * Set the object value with the specified name.
     */
    public Object setObject(String name, Object value);

    /**
     * Set the short value with the specified name.
     */
    public void setShort(String name, short value);

    /**
     * Set the string value with the specified name.
     */
    public String setString(String name, String value);

    /**
     * @see java.util.Map#size()
     */
    public int size();
}
