package com.landatro.javase.util.crypto;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * <p/> Provides Base64 encoding and decoding.
 */
public class Base64 {
    /**
     * Base64 characters
     */
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    public static final byte PAD = '=';

    /**
     * Base64 字符编码表
     */
    public static final char[] CHARS = BASE64.toCharArray();

    /**
     * Base64 字节编码表
     */
    public static final byte[] BYTES = BASE64.getBytes();
    /**
     * Base64 字节解码表
     */
    public static final byte[] CODES = new byte[256];

    static {
        // Marks every byte as not Base64 (-1), so decode can skip those characters.
        for (int i = 0; i < 256; i++) {
            CODES[i] = -1;
        }
        // Only the 64 alphabet characters get codes; '=' (index 64) stays -1.
        for (int i = 0; i < 64; i++) {
            CODES[BYTES[i]] = (byte) i;
        }
    }

    /**
     * Prevent construction.
     */
    protected Base64() {
    }

    /**
     * 采用base64编码的算法
     */
    public static final char[] encode(byte[] bytes) {
        return encode(bytes, 0, bytes.length);
    }

    public static final String encodeToString(byte[] bytes) {
        return new String(encode(bytes, 0, bytes.length));
    }

    /**
     * 转换字符串
     */
    public static final String encodeToString(String str) {
        return encodeToString(str,null);
    }

    /**
     * 转换字符串
     */
    public static final String encodeToString(String str, String messageCharset) {
        if (str == null) {
            return null;
        }
        byte[] strs = null;
        try {
            if (messageCharset == null) {
                strs = str.getBytes();
            } else {
                strs = str.getBytes(messageCharset);
            }
        } catch (UnsupportedEncodingException e) {
            //系统环境支持不了。
            e.printStackTrace();
        }
        if (strs != null) {
            return new String(encode(strs, 0, strs.length));
        }else{
            return null;
        }
    }

    /**
     * <p/> Encodes an array of bytes as an array of base64 characters.
     *
     * @param bytes the byte data to be encoded.
     * @param off   the offset a which to start encoding.
     * @param len   the number of bytes to encode.
     * @return the array of base64 characters.
     */
    public static final char[] encode(byte[] bytes, int off, int len) {
        // Every 3 input bytes, or a partial final group, produce 4 characters. For example, 4
        // bytes give 8 characters.
        char[] chars = new char[((len + 2) / 3) * 4];

        int charIndex = 0;
        for (int i = off, end = off + len; i < end; i += 3) {
            // Packs up to 3 bytes into 24 bits, left-aligned; missing bytes stay zero so the
            // shifts below still line up.
            int bits = (bytes[i] & 0xff) << 8;
            int b2 = 0;
            if (i + 1 < end) {
                bits |= bytes[i + 1] & 0xff;
                b2 = 1;
            }
            bits <<= 8;
            int b3 = 0;
            if (i + 2 < end) {
                bits |= bytes[i + 2] & 0xff;
                b3 = 1;
            }

            // Write the characters from right to left because we don't
            // what the encoding length will be until we've read it all.
            // 64 is the index of '=' in CHARS.
            chars[charIndex + 3] = CHARS[(b3 != 0) ? (bits & 0x3f) : 64];
            bits >>= 6;
            chars[charIndex + 2] = CHARS[(b2 != 0) ? (bits & 0x3f) : 64];
            bits >>= 6;
            chars[charIndex + 1] = CHARS[bits & 0x3f];
            bits >>= 6;
            chars[charIndex] = CHARS[bits & 0x3f];
            charIndex += 4;
        }

        return (chars);
    }

    public static final byte[] encodeToBytes(byte[] bytes) {
        return encodeToBytes(bytes, 0, bytes.length);
    }

    public static final byte[] encodeToBytes(byte[] bytes, int off, int len) {
        byte[] chars = new byte[((len + 2) / 3) * 4];

        int charIndex = 0;
        for (int i = off, end = off + len; i < end; i += 3) {
            int bits = (bytes[i] & 0xff) << 8;
            int b2 = 0;
            if (i + 1 < end) {
                bits |= bytes[i + 1] & 0xff;
                b2 = 1;
            }
            bits <<= 8;
            int b3 = 0;
            if (i + 2 < end) {
                bits |= bytes[i + 2] & 0xff;
                b3 = 1;
            }

            // Write the characters from right to left because we don't
            // what the encoding length will be until we've read it all.
            // 64 is the index of '=' in BYTES.
            chars[charIndex + 3] = BYTES[(b3 != 0) ? (bits & 0x3f) : 64];
            bits >>= 6;
            chars[charIndex + 2] = BYTES[(b2 != 0) ? (bits & 0x3f) : 64];
            bits >>= 6;
            chars[charIndex + 1] = BYTES[bits & 0x3f];
            bits >>= 6;
            chars[charIndex] = BYTES[bits & 0x3f];
            charIndex += 4;
        }

        return (chars);
    }


    /**
     * <p/> Decodes an array of base64 characters.
     *
     * @param chars the character data to be decoded.
     * @param off   the offset a which to start decoding.
     * @param len   the number of characters to decode.
     * @return the array of bytes encoded by the base64 characters.
     */
    public static final byte[] decode(char[] chars, int off, int len) {
        // Drops trailing '=' padding. An all-padding input returns an empty array, and a zero len
        // returns an empty array.
        while (len > 0 && chars[off + len - 1] == '=') {
            len--;
            if (len == 0) {
                return (new byte[0]);
            }
        }

        // Sized from the padding-free length, so 4 characters give 3 bytes and 3 characters give
        // 2.
        byte bytes[] = new byte[(len * 3) / 4];

        int charIndex = off;
        int byteIndex = 0;
        int bitCount = 0;
        int bits = 0;

        for (int i = 0; i < len; i++) {
            byte code = CODES[chars[charIndex++] & 0xff];

            // Characters with no code, such as whitespace, are skipped, but they still count
            // toward the length used above.
            if (code >= 0) {
                bits <<= 6;
                bits += code;
                bitCount += 6;
                // A byte is emitted each time 8 or more bits are pending, keeping the leftover
                // bits for the next character.
                if (bitCount >= 8) {
                    bitCount -= 8;
                    bytes[byteIndex++] = (byte) ((bits >> bitCount) & 0xff);
                }
            }
        }

        return (bytes);
    }

    public static final byte[] decode(char[] chars) {
        return decode(chars, 0, chars.length);
    }

    public static final byte[] decode(byte[] bytes, int off, int len) {
        while (len > 0 && bytes[off + len - 1] == '=') {
            len--;
            if (len == 0) {
                return (new byte[0]);
            }
        }

        byte decoded[] = new byte[(len * 3) / 4];

        int byteMaxIndex = off;
        int decodedIndex = 0;
        int bitCount = 0;
        int bits = 0;

        for (int i = 0; i < len; i++) {
            byte code = CODES[bytes[byteMaxIndex++] & 0xff];

            if (code >= 0) {
                bits <<= 6;
                bits += code;
                bitCount += 6;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    decoded[decodedIndex++] = (byte) ((bits >> bitCount) & 0xff);
                }
            }
        }

        return (decoded);
    }

    public static final String decodeToString(byte[] bytes) {
        // Null or empty input yields "" rather than an exception.
        if (ArrayUtil.isValid(bytes)) {
            return decodeToString(bytes, 0, bytes.length);
        } else {
            return "";
        }
    }

    public static final String decodeToString(byte[] bytes, int off, int len) {
        if (ArrayUtil.isValid(bytes)) {
            return new String(decode(bytes, off, len));
        } else {
            return "";
        }
    }

    public static final String decodeToString(byte[] bytes, String messageCharset) {
        if (ArrayUtil.isValid(bytes)) {
            return decodeToString(bytes, 0, bytes.length, messageCharset);
        } else {
            return "";
        }
    }

    public static final String decodeToString(byte[] bytes, int off, int len,
                                              String messageCharset) {
        if (ArrayUtil.isValid(bytes)) {
            return StringUtil.toString(decode(bytes, off, len), messageCharset);
        } else {
            return "";
        }
    }

    /**
     * 现在用于解码和转换数据。
     */
    public static final String decodeToString(char[] chars) {
        if (ArrayUtil.isValid(chars)) {
            return decodeToString(chars, 0, chars.length);
        } else {
            return "";
        }
    }

    public static final String decodeToString(String str) {
        if (StringUtil.isValid(str)) {
            return decodeToString(str.toCharArray());
        } else {
            return "";
        }
    }

    public static final String decodeToString(char[] chars, int off, int len) {
        if (ArrayUtil.isValid(chars)) {
            return new String(decode(chars, off, len));
        } else {
            return "";
        }
    }

    public static final String decodeToString(char[] chars, String messageCharset) {
        if (ArrayUtil.isValid(chars)) {
            return decodeToString(chars, 0, chars.length, messageCharset);
        } else {
            return "";
        }
    }

    public static final String decodeToString(char[] chars, int off, int len,
                                              String messageCharset) {
        if (ArrayUtil.isValid(chars)) {
            return StringUtil.toString(decode(chars, off, len), messageCharset);
        } else {
            return "";
        }
    }


    /**
     * <p/> Decodes an array of base64 bytes.
     *
     * @param bytes the byte data to be decoded.
     * @return the array of bytes encoded by the base64 bytes.
     */
    public static final byte[] decode(byte[] bytes) {
        if (ArrayUtil.isValid(bytes)) {
            return decode(bytes, 0, bytes.length);
        } else {
            return new byte[0];
        }
    }

    public static final byte[] decode(String s) {
        // Throws on null input, unlike decodeToString(String).
        return decode(s.toCharArray());
    }

    //判断是否为Base64字符（含填充符=）
    public static boolean isBase64(byte octet) {
        // Masks to 0-255 so negative bytes index the table safely; '=' counts as Base64.
        return (octet == PAD || CODES[octet & 0xff] != -1);
    }

    public static boolean isBase64(byte[] arrayOctet) {
        int length = arrayOctet.length;
        // An empty array is not Base64.
        if (length == 0) {
            return false;
        } else {
            for (int i = 0; i < length; i++) {
                if (!isBase64(arrayOctet[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void main(String[] args) {
        char[] chars = Base64.encode(args[0].getBytes());
        System.out.println(new String(chars));
    }
}
