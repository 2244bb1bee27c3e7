/*
 * Converts between non-negative integers or byte arrays and base-62 text using the alphabet in
 * ENCODER, whose order sets each digit's value. encode emits digits least significant first, and
 * decodeToInteger reads the string from its last character back, so the two agree. Byte arrays
 * pass through BigInteger in both directions.
 */
package com.landatro.javase.util.crypto;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * base62编码
 * <p/>
 *
 */
public class Base62 {
    private static final int LEN = 62;

    /**
     * 编码长度的标识
     */
    private static final BigInteger KEY = new BigInteger("62", 10);

    /**
     * 编码字符表
     */
    private static final char ENCODER[] = "LAJx8zHyYnaCjbvQu9esV1rNXc0Elo43iMTtph65BOGFRwIgKZkP72dSDfqmWU".toCharArray();

    /**
     * Maps each alphabet character's code to its digit value, filled once by the static block; a
     * miss marks an invalid character.
     */
    private static final Map<Integer, BigInteger> DECODER = new HashMap<Integer, BigInteger>(LEN);

    private static final BigInteger ZERO = new BigInteger("0", 10);

    static {
        for (int i = 0; i < LEN; i++) {
            DECODER.put((int) ENCODER[i], new BigInteger(String.valueOf(i), 10));
        }
    }

    private Base62() {
    }


    public static final String encode(byte[] bytes) {
        // The bytes are read as an unsigned big-endian magnitude, so the value is never
        // negative. Leading zero bytes are lost on round trip.
        return encode(new BigInteger(1, bytes));
    }

    public static final byte[] decode(String s) {
        BigInteger bi = decodeToInteger(s);
        if (bi == null) return null;
        byte[] b = bi.toByteArray();
        // toByteArray adds a zero sign byte before a leading byte of 0x80 or above.
        return (b.length > 1 && b[0] == 0) ? Arrays.copyOfRange(b, 1, b.length) : b;
    }

    public static final String encode(BigInteger bi) {
        if (bi.compareTo(ZERO) < 0) {
            throw new IllegalArgumentException("Can't encode negative");
        }
        BigInteger quotient = bi;
        StringBuilder sb = new StringBuilder();
        while (true) {
            quotient = bi.divide(KEY);
            int remainder = bi.mod(KEY).intValue();
            sb = sb.append(ENCODER[remainder]);
            // The loop stops once the quotient is below 62, and that quotient is appended last as
            // the most significant digit. So any value below 62, zero included, encodes to two
            // characters, e.g. 5 gives ENCODER[5] then ENCODER[0].
            if (quotient.compareTo(KEY) < 0)
                break;
            bi = quotient;
        }

        int i = quotient.intValue();
        sb = sb.append(ENCODER[i]);
        return sb.toString();
    }


    public static BigInteger decodeToInteger(String s) {
        if (s == null) return null;
        // An empty string decodes to zero, which decode then turns into the single byte {0}.
        if (s.length() == 0) return ZERO;
        BigInteger bi = null;
        int i = s.length();
        // The last character is the most significant digit and each earlier one is folded in by
        // multiplying by 62, so the encoding of 5 decodes as 0, then 0*62+5 = 5.
        char c = s.charAt(i - 1);
        bi = DECODER.get((int) c);
        if (bi == null) {
            throw new IllegalArgumentException("Invalid character:" + (int) c);
        }

        BigInteger t = null;
        for (i = s.length() - 2; i >= 0; i--) {
            c = s.charAt(i);
            t = DECODER.get((int) c);
            if (t == null) {
                throw new IllegalArgumentException("Invalid character:" + (int) c);
            }
            bi = bi.multiply(KEY).add(t);
        }
        return bi;
    }

}
