/*
 * Converts between strings, primitives, hex text and byte arrays. intToByte/byteToInt and
 * charToByte/byteToChar use big-endian order, while doubleToByte/byteToDouble use little-endian
 * order. An unsupported encoding yields an empty or zero-filled array instead of an exception.
 */
package com.landatro.javase.lang;

import java.io.UnsupportedEncodingException;

public class ByteUtil {
	public static byte[] stringToBytes(String input, String input_encoding) {
		try {
			return input.getBytes(input_encoding);
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	public static byte[] stringToBytes(String input, String input_encoding,
			int length) {
		try {
			return getBytes(input.getBytes(input_encoding), length);
		} catch (UnsupportedEncodingException e) {
			// On an unsupported encoding the caller still gets an array of the requested length,
			// all zeros.
			return new byte[length];
		}
	}

	public static byte[] getBytes(byte[] data, int length) {
		return getBytes(data, 0, length);
	}

	public static byte[] getBytes(byte[] data, int offset, int length) {
		// The result is always exactly length bytes: "ab" in ASCII with length 4 gives {0x61,
		// 0x62, 0, 0}, and longer input is truncated.
		byte[] ret = new byte[length];
		System.arraycopy(data, offset, ret, 0, (data.length <= length) ? data.length
				: length);
		return ret;
	}

	public static int byteToInt(byte[] bytes) {
		int rb = 0;
		for (int i = 0; i < bytes.length; i++) {
			// bytes[0] is the most significant byte; shorter arrays fill only the high bytes, so
			// {0x01, 0x02} gives 0x01020000.
			int intr = bytes[i] << (8 * (3 - i));
			switch (i) {
			case 0:
				// The masks drop the sign extension of negative bytes: {0, 0, 1, (byte) 0xFF}
				// gives 511, not -1.
				intr &= 0xFF000000;
				break;
			case 1:
				intr &= 0x00FF0000;
				break;
			case 2:
				intr &= 0x0000FF00;
				break;
			case 3:
				intr &= 0x000000FF;
				break;
			}
			rb |= intr;
		}
		return rb;
	}

	public static byte[] charToByte(char incoming) {
		int len = 2;
		int integer = incoming;
		byte[] array = new byte[len];
		for (int i = array.length - 1; i > -1; i--) {
			// Fills from the last index, so 'A' (0x41) becomes {0x00, 0x41}.
			array[i] = (new Integer(integer & 0xff)).byteValue();
			integer = integer >> 8;
		}
		return array;
	}

	public static char byteToChar(byte[] array) {
		// Maps a negative byte to 0..255, so {0x41, 0x00} gives 0x4100 back from charToByte.
		int c0 = (array[0] >= 0) ? (int) array[0] : 256 + array[0];
		int c1 = (array[1] >= 0) ? (int) array[1] : 256 + array[1];
		char cc = (char) (c0 * 256 + 0 + c1);
		return cc;
	}

	public static byte[] doubleToByte(double incoming) {
		long d1 = Double.doubleToLongBits(incoming);
		long d = d1;
		byte[] array = new byte[8];
		for (int i = 0; i < array.length; i++) {
			// array[0] receives the lowest byte of the IEEE-754 bits.
			array[i] = (new Long(d)).byteValue();
			d = d >> 8;
		}
		return array;
	}

	public static double byteToDouble(byte[] array) {
		long b0 = array[0] & 0xffL;
		long b1 = (long) array[1] << 8;
		// Each mask clears the sign-extended bits that the cast of a negative byte carries into
		// the higher positions; the last byte needs no mask.
		b0 = (b0 | b1) & 0xffffL;
		b1 = (long) array[2] << 16;
		b0 = (b0 | b1) & 0xffffffL;
		b1 = (long) array[3] << 24;
		b0 = (b0 | b1) & 0xffffffffL;
		b1 = (long) array[4] << 32;
		b0 = (b0 | b1) & 0xffffffffffL;
		b1 = (long) array[5] << 40;
		b0 = (b0 | b1) & 0xffffffffffffL;
		b1 = (long) array[6] << 48;
		b0 = (b0 | b1) & 0xffffffffffffffL;
		b1 = (long) array[7] << 56;
		b0 = b0 | b1;
		double re = Double.longBitsToDouble(b0);
		return re;
	}

	/**
	 * 将byte[] 转换为16进制表示，每个byte转换未2个16进制字符
	 * 
	 * @param byteArray
	 * @return
	 */
	public static String toHexString(byte[] byteArray) {
		return toHexString(byteArray, false);
	}

    /**
     * 将byte[] 转换为16进制表示，每个byte转换未2个16进制字符
     *
     * @param byteArray
     * @param addPrefix
     * @return
     */
    public static String toHexString(byte[] byteArray, boolean addPrefix) {
        if (byteArray == null || byteArray.length < 1) {
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        }

        final StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < byteArray.length; i++) {

            if (addPrefix){
                // The prefix goes before every byte: {0x0A, (byte) 0xFF} gives "0a0xff" without it
                // and "0x0a0xff" with it.
                hexString.append("0x");
            }
            if ((byteArray[i] & 0xff) < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return hexString.toString().toLowerCase();
    }

	/**
	 * 2个16进制字符转化为1个byte
	 * 
	 * @param
	 * @return
	 */
	public static byte[] toByteArray(String hexString) {

		if (StringUtil.isInvalid(hexString))
			throw new IllegalArgumentException(
					"this hexString must not be empty");

		hexString = hexString.toLowerCase();
		// An odd-length string loses its last character: "abc" yields the single byte 0xab.
		final byte[] byteArray = new byte[hexString.length() / 2];
		int k = 0;
		for (int i = 0; i < byteArray.length; i++) {
			byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
			byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
			byteArray[i] = (byte) (high << 4 | low);
			k += 2;
		}

		return byteArray;
	}

    /**
     * int 4个字节
     * @param a int值
     * @return byte[]
     */
    public static byte[] intToByte(int a){
        // Inverse of byteToInt for 4-byte arrays: 511 gives {0, 0, 1, (byte) 0xFF}.
        return new byte[] {
                (byte) ((a & 0xff000000) >> 24),
                (byte) ((a & 0x00ff0000) >> 16),
                (byte) ((a & 0x0000ff00) >> 8),
                (byte) ((a & 0x000000ff))
        };
    }
}
