/*
 * Low-level helpers for codecs: loops that keep calling read until a buffer is full, and four-byte
 * big-endian int transfer. The readFully variants let a caller tell a short read apart from end of
 * stream. readInt and writeInt use the same byte order, so an int written by one reads back
 * unchanged through the other.
 */
package com.landatro.javase.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * 编解码的底层读写: 读满缓冲区, 以及大端序(与DataInput/DataOutput相同)的int读写
 */
public class CodecUtil {
    /**
     * Reads until len bytes are stored or the stream ends; returns the count read, or -1 when the
     * stream ends before any byte.
     */
    public static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            // One read may return fewer bytes than asked, so the loop goes on from the new offset.
            int r = in.read(b, off + n, len - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        // A len of zero returns 0, not -1, and a stream that ends midway returns the partial
        // count, for example 3 of 8.
        return (n == 0 && len > 0) ? -1 : n;
    }

    public static int readFully(InputStream in, byte[] b) throws IOException {
        return readFully(in, b, 0, b.length);
    }

    public static int readFully(Reader in, char[] b, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int r = in.read(b, off + n, len - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return (n == 0 && len > 0) ? -1 : n;
    }

    public static int readFully(Reader in, char[] b) throws IOException {
        return readFully(in, b, 0, b.length);
    }

    /**
     * Reads 4 bytes, high byte first; a stream that ends sooner throws EOFException.
     */
    public static int readInt(InputStream in) throws IOException {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            int c = in.read();
            if (c < 0) {
                throw new EOFException();
            }
            // Earlier bytes move up by 8 bits, so bytes 0x00 0x00 0x01 0x02 give 258.
            v = (v << 8) | c;
        }
        return v;
    }

    public static void writeInt(OutputStream out, int v) throws IOException {
        // Highest byte first; -1 writes four 0xFF bytes, which readInt turns back into -1.
        out.write((v >>> 24) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write(v & 0xFF);
    }
}
