/*
 * Packs decimal numbers into BCD bytes, two digits per byte with the tens digit in the high
 * nibble, and unpacks them again. toBytes fills a fixed-length array right-aligned, while the
 * toInt and toLong readers walk bytes from the left and multiply by 100 for each byte.
 */
package com.landatro.javase.util.crypto;

public class BCD {
    public final static byte[] toBytes(int v, int len) {
        return toBytes((long) v, len);
    }

    /**
     * 将长整数转换成长度为len的BCD字节数组.
     */
    public final static byte[] toBytes(long v, int len) {
        byte[] rc = new byte[len];
        long ll = v;
        // Example: v=123456 with len=2 gives {0x34,0x56}, and the leading 12 does not fit and is
        // dropped. Spare leading bytes stay 0, and a zero or negative v gives all zeros.
        for (int i = len - 1; i >= 0; i--) {
            if (ll > 0) {
                long lt = ll % 100;
                ll = ll / 100;
                rc[i] = (byte) ((((lt / 10) << 4) & 0xF0) + (byte) (lt % 10));
            } else {
                rc[i] = 0;
            }
        }

        return rc;
    }

    /**
     * byte 数组转int
     * bcd carry 2 digit
     */
    public final static int toInt(byte b[]) {
        if (b == null) {
            return 0;
        }
        return toInt(b, 0, b.length);
    }

    public final static int toInt(byte b[], int off, int len) {
        int rc = 0;
        if (b == null) {
            return 0;
        }
        for (int i = off; i < off + len; i++) {
            rc = rc * 100 + toInt(b[i]);
        }

        return rc;
    }

    public final static long toLong(byte b[]) {
        if (b == null) {
            return 0;
        }
        return toLong(b, 0, b.length);
    }

    public final static long toLong(byte b[], int off, int len) {
        long rc = 0;
        if (b == null) {
            return 0;
        }
        for (int i = off; i < off + len; i++) {
            rc = rc * 100 + toInt(b[i]);
        }

        return rc;
    }

    /**
     * Nibbles above 9 are not rejected: 0xAB gives 10*10+11 = 111.
     */
    public final static int toInt(byte b) {
        int i1 = (b >> 4) & 0x0f;
        int i2 = (b) & 0x0f;
        return i1 * 10 + i2;
    }
}
