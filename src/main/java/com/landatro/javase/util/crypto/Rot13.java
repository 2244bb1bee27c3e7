/*
 * Applies ROT13 to ASCII letters in strings and byte arrays and leaves every other value
 * unchanged. Rotating by 13 twice returns the original, so the decode methods simply call encode.
 */
package com.landatro.javase.util.crypto;

import com.landatro.javase.util.DataUtil;

/**
 *
 * <p>Title: ROT13 </p>
 *
 * <p>Description:  <br>
 *     将所有字母按如下规则调换（即字母表循环顺序往后推13个字母）：
 * A->N, B->O, C->P, D->Q, E->R, F->S, G->T, H->U, I->V, J->W, K->X,
 * L->Y, M->Z, N->A, O->B, P->C, Q->D, R->E, S->F, T->G, U->H, V->I, W->J, X->K, Y->L, Z->M，
 * 再进行一次同样的转换便可还原原文。<br>
 * <b>注：</b> 非字母字符保持不变。
 * </p>
 *
 *
 */

public class Rot13 {
    /**
     * 把给定字符串编码（解码）成 ROT13 字符串并返回<br>
     * 就是字符串的每个字母在字母表中循环后移13位
     * @param s String
     * @return String
     */
    public final static String encode(String s) {
        if (s == null) {return null;}
        int len = s.length();
        if (len == 0) {return "";}
        int n;
        char c;
        StringBuilder buf = new StringBuilder(len);

        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            // Clearing bit 0x20 folds lowercase ASCII onto uppercase, so one range test covers
            // both cases. For example, 'a' (0x61) becomes 0x41, rotates to 'N' (0x4E), and OR-ing
            // back its 0x20 bit gives 'n'. Characters above 0xFF keep their high bits and fail the
            // range test.
            n = c & ~0x20;
            if (n >= 'A' && n <= 'Z') {
                n -= 'A';
                n = (n + 13) % 26;
                n += 'A';
                c = (char) ( (c & 0x20) | n);
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * 把给定字节数组编码（解码）成 ROT13 字节数组并返回。 <br>
     * 这个方法和上面的是同样的算法
     * @param bb byte[]
     * @return byte[]
     */
    public final static byte[] encode(byte[] bb) {
        if (bb == null) {return null;}
        int len = bb.length;
        // Empty input returns the shared DataUtil.EMPTY_BYTE_ARRAY rather than a newly allocated
        // array.
        if (len == 0) {return DataUtil.EMPTY_BYTE_ARRAY;}
        int n;
        byte c;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            c = bb[i];
            // Bytes are sign-extended before masking, so negative bytes give an n of 0x80 or more
            // and stay unchanged.
            n = c & 0xDF;
            if (n >= 'A' && n <= 'Z') {
                n -= 'A';
                n = (n + 13) % 26;
                n += 'A';
                c = (byte) ( (c & 0x20) | n);
            }
            result[i] = c;
        }

        return result;
    }

    /**
     * 把给定字符串解码， 与得到的encode后相同结果是原文
     * @param s String
     * @return String
     */
    public final static String decode(String s) {
        return encode(s);
    }

    /**
     * 把给定字节数组解码，与得到的encode后相同结果是原文
     * @param bb byte[]
     * @return byte[]
     */

    public final static byte[] decode(byte[] bb) {
        return encode(bb);
    }
}
