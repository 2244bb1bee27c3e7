/*
 * Converts between raw bytes and values for Bluetooth data: hex text, big-endian integers, IEEE
 * floats and length-prefixed strings. Every multi-byte reader builds its value with the most
 * significant byte first, and each toBytes writer emits the same order, so a value written by
 * toBytes reads back through the matching toX. The Collection overloads copy to an array with
 * toArray and read from index 0, while the List overloads read in place at an offset. Indexes are
 * never checked, so a short input raises an index exception.
 */
package com.oblerel.app.bluetooth;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BytesConverter {

  /**
   * The position of a character in this string is its hex digit value, and it also serves as the
   * table for producing uppercase output.
   */
  private static final String HEX_CHARACTERS = "0123456789ABCDEF";

  /**
   * 将16进制字符串转换为byte数组
   *
   * @param hexString 带移除字符的16进制字符串
   * @return byte数组
   */
  public static byte[] hexStringToBytes(String hexString) {
    // Characters that are not hex digits act as separators. Example "A1:2" gives A, then 1, so
    // index reaches 2 and 0xA1 is stored; ':' is skipped; the final '2' stays pending and is
    // dropped at the end, so the result is {0xA1}. With "A:1", the ':' arrives while index is 1,
    // so a lone 0x0A is stored.
    List<Byte> result = new ArrayList<>();
    char[] chars = hexString.toUpperCase().toCharArray();
    int ch = 0, index = 0;
    for (char aChar : chars) {
      int k = HEX_CHARACTERS.indexOf(aChar);
      // index++ only runs for hex digits because && short-circuits, and it never passes 2, since
      // the block below resets it as soon as a byte is complete.
      if (k >= 0 && index++ < 2) {
        ch = (ch << 4) | k;
      }
      // A byte is emitted after two digits, or after one digit when a non-hex character ends it;
      // nothing flushes a single trailing digit after the loop.
      if (index == 2 || (index == 1 && k < 0)) {
        result.add((byte) ch);
        ch = 0;
        index = 0;
      }
    }
    byte[] bytes = new byte[result.size()];
    for (int i = 0; i < result.size(); i++) {
      bytes[i] = result.get(i);
    }
    return bytes;
  }

  /**
   * 将byte数组转换为16进制字符串
   *
   * @param bytes 数组
   * @return hex
   */
  public static String bytesToHexString(final byte[] bytes) {
    return bytesToHexString(bytes, null);
  }

  /**
   * 将byte数组转换为16进制字符串
   *
   * @param bytes     数组
   * @param separator 每byte之间的分隔符
   * @return hex
   */
  public static String bytesToHexString(final byte[] bytes, final String separator) {
    return bytesToHexString(bytes, 0, bytes.length, separator);
  }

  /**
   * Each byte in bytes[start, start+length) becomes two uppercase hex digits, with separator after
   * each, e.g. {0x0A, 0xFF} with ":" gives "0A:FF".
   */
  public static String bytesToHexString(final byte[] bytes, final int start, final int length, final String separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      byte b = bytes[start + i];
      // The mask takes the high nibble before the shift, so the sign extension of a negative byte
      // cannot reach the index.
      sb.append(HEX_CHARACTERS.charAt((b & 0xF0) >> 4));
      sb.append(HEX_CHARACTERS.charAt((b & 0x0F)));
      if (separator != null) {
        sb.append(separator);
      }
    }
    // The separator after the last byte is trimmed; the length check means an empty input returns
    // "" without a negative setLength.
    if (sb.length() > 0 && separator != null) {
      sb.setLength(sb.length() - separator.length());
    }
    return sb.toString();
  }

  /**
   * 将byte数组转换为long
   *
   * @param bytes 数组
   * @param start 偏移
   * @return long
   */
  public static long toLong(byte[] bytes, int start) {
    long result = 0;
    for (int i = 0; i < 8; i++) {
      // The cast to long must come before the shift, because shifting an int by 56 would wrap; &
      // 0xFF stops negative bytes from spreading sign bits.
      result = result | ((long) (bytes[start + i] & 0xFF) << ((7 - i) * 8));
    }
    return result;
  }

  /**
   * 将byte数组转换为long
   *
   * @param data  数组
   * @param start 偏移
   * @return long
   */
  public static long toLong(List<Byte> data, int start) {
    long result = 0;
    for (int i = 0; i < 8; i++) {
      result = result | ((long) (data.get(start + i) & 0xFF) << ((7 - i) * 8));
    }
    return result;
  }

  /**
   * 将byte数组转换为long
   *
   * @param bytes 数组
   * @return long
   */
  public static long toLong(byte[] bytes) {
    return toLong(bytes, 0);
  }

  /**
   * 将byte数组转换为long
   *
   * @param data 数组
   * @return long
   */
  public static long toLong(Collection<Byte> data) {
    return toLong(toArray(data));
  }

  /**
   * 将byte数组转换为int
   *
   * @param bytes 数组
   * @param start 偏移
   * @return int
   */
  public static int toInt(byte[] bytes, int start) {
    int result = 0;
    for (int i = 0; i < 4; i++) {
      // Big-endian: bytes 12 34 56 78 give 0x12345678.
      result = result | ((bytes[start + i] & 0xff) << ((3 - i) * 8));
    }
    return result;
  }

  /**
   * 将byte数组转换为int
   *
   * @param data  数组
   * @param start 偏移
   * @return int
   */
  public static int toInt(List<Byte> data, int start) {
    int result = 0;
    for (int i = 0; i < 4; i++) {
      result = result | ((data.get(start + i) & 0xff) << ((3 - i) * 8));
    }
    return result;
  }

  /**
   * 将byte数组转换为int
   *
   * @param bytes 数组
   * @return int
   */
  public static int toInt(byte[] bytes) {
    return toInt(bytes, 0);
  }

  /**
   * 将byte数组转换为int
   *
   * @param data 数组
   * @return int
   */
  public static int toInt(Collection<Byte> data) {
    return toInt(toArray(data));
  }

  /**
   * 将byte数组转换为无符号int
   *
   * @param bytes 数组
   * @param start 偏移
   * @return long
   */
  public static long toUInt(byte[] bytes, int start) {
    // Widening and masking turn the signed result into 0 to 4294967295, e.g. FF FF FF FF reads as
    // -1 by toInt but 4294967295 here.
    return (long) toInt(bytes, start) & 0xffffffffL;
  }

  /**
   * 将byte数组转换为无符号int
   *
   * @param data  数组
   * @param start 偏移
   * @return long
   */
  public static long toUInt(List<Byte> data, int start) {
    return (long) toInt(data, start) & 0xffffffffL;
  }

  /**
   * 将byte数组转换为无符号int
   *
   * @param bytes 数组
   * @return long
   */
  public static long toUInt(byte[] bytes) {
    return toUInt(bytes, 0);
  }

  /**
   * 将byte数组转换为无符号int
   *
   * @param data 数组
   * @return long
   */
  public static long toUInt(Collection<Byte> data) {
    return toUInt(toArray(data));
  }

  /**
   * 将byte数组转换为short
   *
   * @param bytes 数组
   * @param start 偏移
   * @return short
   */
  public static short toShort(byte[] bytes, int start) {
    // The first byte is the high byte; the cast keeps the sign, so FF FE gives -2.
    return (short) (((bytes[start] & 0xff) << 8) | (bytes[start + 1] & 0xff));
  }

  /**
   * 将byte数组转换为short
   *
   * @param bytes 数组
   * @param start 偏移
   * @return short
   */
  public static short toShort(List<Byte> bytes, int start) {
    return (short) (((bytes.get(start) & 0xff) << 8) | (bytes.get(start + 1) & 0xff));
  }

  /**
   * 将byte数组转换为short
   *
   * @param bytes 数组
   * @return short
   */
  public static short toShort(byte[] bytes) {
    return toShort(bytes, 0);
  }

  /**
   * 将byte数组转换为short
   *
   * @param data 数组
   * @return short
   */
  public static short toShort(Collection<Byte> data) {
    return toShort(toArray(data));
  }

  /**
   * 将byte数组转换为无符号short
   *
   * @param bytes 数组
   * @param start 偏移
   * @return int
   */
  public static int toUShort(byte[] bytes, int start) {
    // Masking with 0xFFFF turns the signed short into 0 to 65535, so FF FE gives 65534.
    return (int) toShort(bytes, start) & 0xFFFF;
  }

  /**
   * 将byte数组转换为无符号short
   *
   * @param data  数组
   * @param start 偏移
   * @return int
   */
  public static int toUShort(List<Byte> data, int start) {
    return (int) toShort(data, start) & 0xFFFF;
  }

  /**
   * 将byte数组转换为无符号short
   *
   * @param bytes 数组
   * @return int
   */
  public static int toUShort(byte[] bytes) {
    return toUShort(bytes, 0);
  }

  /**
   * 将byte数组转换为无符号short
   *
   * @param data 数组
   * @return int
   */
  public static int toUShort(Collection<Byte> data) {
    return toUShort(toArray(data));
  }

  /**
   * 将byte数组转换为float
   *
   * @param bytes 数组
   * @param start 偏移
   * @return float
   */
  public static float toFloat(byte[] bytes, int start) {
    // The four bytes are read as the IEEE 754 bit pattern, matching toBytes(float).
    return Float.intBitsToFloat(toInt(bytes, start));
  }

  /**
   * 将byte数组转换为float
   *
   * @param data  数组
   * @param start 偏移
   * @return float
   */
  public static float toFloat(List<Byte> data, int start) {
    return Float.intBitsToFloat(toInt(data, start));
  }

  /**
   * 将byte数组转换为float
   *
   * @param bytes 数组
   * @return float
   */
  public static float toFloat(byte[] bytes) {
    return toFloat(bytes, 0);
  }

  /**
   * 将byte数组转换为float
   *
   * @param data 数组
   * @return float
   */
  public static float toFloat(Collection<Byte> data) {
    return toFloat(toArray(data));
  }

  /**
   * 将byte数组转换为double
   *
   * @param bytes 数组
   * @param start 偏移
   * @return double
   */
  public static double toDouble(byte[] bytes, int start) {
    return Double.longBitsToDouble(toLong(bytes, start));
  }

  /**
   * 将byte数组转换为double
   *
   * @param data  数组
   * @param start 偏移
   * @return double
   */
  public static double toDouble(List<Byte> data, int start) {
    return Double.longBitsToDouble(toLong(data, start));
  }

  /**
   * 将byte数组转换为double
   *
   * @param bytes 数组
   * @return double
   */
  public static double toDouble(byte[] bytes) {
    return toDouble(bytes, 0);
  }

  /**
   * 将byte数组转换为double
   *
   * @param data 数组
   * @return double
   */
  public static double toDouble(Collection<Byte> data) {
    return toDouble(toArray(data));
  }

  /**
   * 将byte数组转换为String
   *
   * @param bytes 数组
   * @param start 偏移
   * @return String
   */
  public static String toString(byte[] bytes, int start) {
    // The string is length-prefixed: the first byte, read as unsigned (0 to 255), gives how many
    // following bytes belong to the text.
    return new String(bytes, start + 1, bytes[start] & 0xff);
  }

  /**
   * 将byte数组转换为String
   *
   * @param data  数组
   * @param start 偏移
   * @return String
   */
  public static String toString(List<Byte> data, int start) {
    return new String(toArray(data, start + 1, data.get(start) & 0xff));
  }

  /**
   * 将byte数组转换为String
   *
   * @param bytes 数组
   * @return String
   */
  public static String toString(byte[] bytes) {
    return toString(bytes, 0);
  }

  /**
   * 将byte数组转换为String
   *
   * @param data 数组
   * @return String
   */
  public static String toString(Collection<Byte> data) {
    return toString(toArray(data));
  }

  /**
   * 将long转换为byte数组
   *
   * @param l 数值
   * @return byte数组
   */
  public static byte[] toBytes(long l) {
    byte[] result = new byte[8];
    for (int i = 0; i < 8; i++) {
      result[i] = (byte) ((l >> ((7 - i) * 8)) & 0xFF);
    }
    return result;
  }

  /**
   * 将float转换为byte数组
   *
   * @param f 数值
   * @return byte数组
   */
  public static byte[] toBytes(float f) {
    // floatToIntBits yields an int, so this call picks toBytes(int) and gives four bytes, not
    // eight.
    return toBytes(Float.floatToIntBits(f));
  }

  /**
   * 将double转换为byte数组
   *
   * @param d 数值
   * @return byte数组
   */
  public static byte[] toBytes(double d) {
    return toBytes(Double.doubleToLongBits(d));
  }

  /**
   * 将String转换为byte数组
   *
   * @param str 数值
   * @return byte数组
   */
  public static byte[] toBytes(String str) {
    // Writes one length byte and then the UTF-8 bytes, the layout that toString reads back.
    byte[] utf8 = str.getBytes(StandardCharsets.UTF_8);
    byte[] result = new byte[utf8.length + 1];
    // The cast keeps only the low 8 bits of the length, so toString can recover the text only when
    // its UTF-8 form is at most 255 bytes.
    result[0] = (byte) utf8.length;
    int index = 1;
    for (byte b : utf8) {
      result[index++] = b;
    }
    return result;
  }

  /**
   * 将byte数组列表转换为byte数组
   *
   * @param data listByte
   * @return byte数组
   */
  public static byte[] toArray(Collection<Byte> data) {
    // Elements are unboxed in iteration order; a null element makes the unboxing throw.
    byte[] result = new byte[data.size()];
    int i = 0;
    for (Byte b : data) {
      result[i++] = b;
    }
    return result;
  }

  /**
   * 将byte数组列表转换为byte数组
   *
   * @param data listByte
   * @return byte数组
   */
  public static byte[] toArray(List<Byte> data, int start, int count) {
    // Copies count elements starting at start; there is no clamping to the list size.
    byte[] result = new byte[count];
    for (int i = 0; i < result.length; i++) {
      result[i] = data.get(start + i);
    }
    return result;
  }

  /**
   * Big-endian layout matching toInt: 0x12345678 becomes 12 34 56 78.
   */
  public static byte[] toBytes(int i) {
    byte[] targets = new byte[4];
    targets[0] = (byte) (i >> 24 & 0xFF);
    targets[1] = (byte) (i >> 16 & 0xFF);
    targets[2] = (byte) (i >> 8 & 0xFF);
    targets[3] = (byte) (i & 0xFF);
    return targets;
  }

  /***
   * 将short整型int值转换为长度为2的byte数组
   *
   * @param n 整型数
   * @return byte数组
   */
  public static byte[] toBytes(short n) {
    // The high byte comes first, matching toShort.
    byte[] b = new byte[2];
    b[0] = (byte) (n >> 8 & 0xFF);
    b[1] = (byte) (n & 0xFF);
    return b;
  }
}
