/*
 * Copies bytes and characters between streams in bounded chunks, reads lines, skips by reading,
 * closes streams without throwing, and writes or reads strings in a length-prefixed modified UTF-8
 * form. Many methods borrow a per-thread scratch buffer from getByteBuffer or getCharBuffer. A
 * result built in that buffer, such as the one toUTF returns, stays valid only until the same
 * thread asks for that buffer again. Every streamCopy overload normalizes len and picks a buffer,
 * then ends in a streamCopy0 loop. writeUTF and readUTF share one layout: a character count, a UTF
 * byte count, then the encoded bytes.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.StringUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * 关于组合流操作接口的实现
 *
 */
public class StreamUtil {
    protected StreamUtil() {
    }

    /**
     * Capacity of each per-thread scratch buffer, and the cutoff above which readUTF and toUTF
     * allocate a fresh array instead of reusing it.
     */
    protected static final int BYTE_BUFFER_SIZE = 4 * 1024;
    protected static final int CHAR_BUFFER_SIZE = 4 * 1024;
    /**
     * Each thread gets its own slot holding a SoftReference to its buffer, so threads reuse a
     * buffer without locking and the collector may reclaim it under memory pressure; charLocal
     * does the same for the CharBuffer.
     */
    private static ThreadLocal byteLocal = new ThreadLocal();
    private static ThreadLocal charLocal = new ThreadLocal();

    /**
     * 获取Buffer缓冲区对象.
     * 
     * @return ByteBuffer
     */
    protected static ByteBuffer getByteBuffer() {
        // The reference is null on a thread's first call and its referent is null after the
        // collector cleared it; either way a new buffer is allocated and stored. The clear below
        // resets position and limit to the full capacity but keeps old contents, which callers
        // overwrite through array().
        SoftReference ref = (SoftReference) byteLocal.get();
        ByteBuffer buff = (ref == null) ? null : (ByteBuffer) ref.get();
        if (buff == null) {
            buff = ByteBuffer.allocate(BYTE_BUFFER_SIZE);
            ref = new SoftReference(buff);
            byteLocal.set(ref);
        }
        ((Buffer) buff).clear();
        return buff;
    }

    /**
     * 获取Buffer缓冲区对象.
     *
     * @return CharBuffer
     */
    protected static CharBuffer getCharBuffer() {
        SoftReference ref = (SoftReference) charLocal.get();
        CharBuffer buff = (ref == null) ? null : (CharBuffer) ref.get();
        if (buff == null) {
            buff = CharBuffer.allocate(CHAR_BUFFER_SIZE);
            ref = new SoftReference(buff);
            charLocal.set(ref);
        }
        ((Buffer) buff).clear();
        return buff;
    }

    public static final int streamCopy(InputStream input, OutputStream output)
            throws IOException {
        return streamCopy(input, output, -1);
    }

    public static final int streamCopy(InputStream input, OutputStream output,
            StreamInterceptor interceptor) throws IOException {
        return streamCopy(input, output, -1, interceptor);
    }

    public static final int streamCopy(InputStream input, OutputStream output,
            byte[] bbuff) throws IOException {
        return streamCopy(input, output, -1, bbuff);
    }

    /**
     * A negative len means no limit and becomes Integer.MAX_VALUE, a sentinel the copy loop never
     * decrements; len 0 returns 0 without touching either stream, and a null stream returns -1.
     */
    public static final int streamCopy(InputStream input, OutputStream output,
            int len) throws IOException {
        if (input == null || output == null) {
            return -1;
        }
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }

        return streamCopy0(input, output, len, getByteBuffer().array());
    }

    public static final int streamCopy(InputStream input, OutputStream output,
            int len, StreamInterceptor interceptor) throws IOException {
        if (input == null || output == null) {
            return -1;
        }
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }

        return streamCopy0(input, output, len, getByteBuffer().array(),
                interceptor);
    }

    /**
     * Null streams are not checked here; streamCopy0 returns -1 for them.
     */
    public static final int streamCopy(InputStream input, OutputStream output,
            int skip, int len) throws IOException {
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }

        return streamCopy0(input, output, skip, len, getByteBuffer().array());
    }

    /**
     * The caller's buffer sets the chunk size; a null buffer makes streamCopy0 return -1.
     */
    public static final int streamCopy(InputStream input, OutputStream output,
            int len, byte[] bbuff) throws IOException {
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }

        return streamCopy0(input, output, len, bbuff);
    }

    /**
     * 输入流复制
     *
     * @param input  InputStream '输入流
     * @param output OutputStream 输出流
     * @param skip   int '从起始位置跳过的字节数
     * @param len    int '从起始位置读取的字节个数
     * @param bbuff  byte[]
     * @return int '实际复制的字节数，当等于-1时，说明复制流过程异常
     */
    public static final int streamCopy(InputStream input, OutputStream output,
            int skip, int len, byte[] bbuff) throws IOException {
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }

        return streamCopy0(input, output, skip, len, bbuff);
    }

    private static final int streamCopy0(InputStream input, OutputStream output,
            int len, byte[] buff) throws IOException {
        return streamCopy0(input, output, 0, len, buff);
    }

    private static final int streamCopy0(InputStream input, OutputStream output,
            int len, byte[] buff, StreamInterceptor interceptor)
            throws IOException {
        return streamCopy0(input, output, 0, len, buff, interceptor);
    }

    private static final int streamCopy0(InputStream input, OutputStream output,
            int skip, int len, byte[] buff) throws IOException {
        if (input == null || output == null || buff == null) {
            return -1;
        }

        int bufflen = buff.length;

        // Leading bytes are dropped with a single InputStream.skip call whose return value is not
        // consulted.
        if (skip > 0) {
            input.skip(skip);
        }

        int readed = 0;
        int count = 0;
        // Each read asks for at most min(len, buffer length) bytes, and the loop ends when len
        // reaches zero or read returns 0 or -1; e.g. len 10000 with a 4096-byte buffer reads 4096,
        // 4096, then 1808 bytes when the stream fills each read.
        while (len > 0 && (readed = input.read(buff, 0, len > bufflen ? bufflen
                : len)) > 0) {
            output.write(buff, 0, readed);
            count += readed;
            // Integer.MAX_VALUE stands for unlimited, so it is left untouched; decrementing it
            // would turn it into a real limit.
            if (len != Integer.MAX_VALUE) {
                len -= readed;
            }
        }

        return count;
    }

    private static final int streamCopy0(InputStream input, OutputStream output,
            int skip, int len, byte[] buff, StreamInterceptor interceptor)
            throws IOException {
        if (input == null || output == null || buff == null) {
            return -1;
        }

        int bufflen = buff.length;

        if (skip > 0) {
            input.skip(skip);
        }

        int readed = 0;
        int count = 0;
        while (len > 0 && (readed = input.read(buff, 0, len > bufflen ? bufflen
                : len)) > 0) {
            output.write(buff, 0, readed);
            count += readed;
            if (len != Integer.MAX_VALUE) {
                len -= readed;
            }

            // The interceptor sees the running total after each chunk is already written, so
            // returning false stops the copy but does not undo that chunk.
            if (interceptor != null && !interceptor.accept(count)) {
                break;
            }
        }

        return count;
    }

    public static final int streamCopy(Reader input, Writer output)
            throws IOException {
        return streamCopy(input, output, -1);
    }

    public static final int streamCopy(Reader input, Writer output, char[] cbuff)
            throws IOException {
        return streamCopy(input, output, -1, cbuff);
    }

    public static final int streamCopy(Reader input, Writer output, int len)
            throws IOException {
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }

        return streamCopy0(input, output, len, getCharBuffer().array());
    }

    public static final int streamCopy(Reader input, Writer output, int skip,
            int len) throws IOException {
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }
        return streamCopy0(input, output, skip, len, getCharBuffer().array());
    }

    public static final int streamCopy(Reader input, Writer output, int len,
            char[] cbuff) throws IOException {
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }
        return streamCopy0(input, output, len, cbuff);
    }

    public static final int streamCopy(Reader input, Writer output, int skip,
            int len, char[] cbuff) throws IOException {
        if (len < 0) {
            len = Integer.MAX_VALUE;
        }
        if (len == 0) {
            return 0;
        }
        return streamCopy0(input, output, skip, len, cbuff);
    }

    private static final int streamCopy0(Reader input, Writer output, int len,
            char[] cbuff) throws IOException {
        return streamCopy0(input, output, 0, len, cbuff);
    }

    /**
     * Unlike the byte loop there is no null check, so a null stream or buffer fails with
     * NullPointerException instead of returning -1, and len is decremented even when it is
     * Integer.MAX_VALUE.
     */
    private static final int streamCopy0(Reader input, Writer output, int skip,
            int len, char[] cbuff) throws IOException {
        int cbufflen = cbuff.length;

        if (skip > 0) {
            input.skip(skip);
        }

        int readed = 0;
        int count = 0;
        while (len > 0
                && (readed = input.read(cbuff, 0, len > cbufflen ? cbufflen
                        : len)) > 0) {
            output.write(cbuff, 0, readed);
            count += readed;
            len -= readed;
        }

        return count;
    }

    public static final int readFully(InputStream input, byte[] buff, int off,
            int len) throws IOException {
        return CodecUtil.readFully(input, buff, off, len);
    }

    public static final int readFully(InputStream input, byte[] buff)
            throws IOException {
        return CodecUtil.readFully(input, buff);
    }

    public static final int readFully(Reader input, char[] buff, int off,
            int len) throws IOException {
        return CodecUtil.readFully(input, buff, off, len);
    }

    public static final int readFully(Reader input, char[] buff)
            throws IOException {
        return CodecUtil.readFully(input, buff);
    }

    /**
     * Reads one byte at a time into buff from off, stopping once a newline has been stored or n
     * reaches len. Returns -1 only when the first read hits end of stream, otherwise n; len of
     * zero or less returns 0 without reading.
     */
    public static final int readLine(InputStream input, byte[] buff, int off,
            int len) throws IOException {
        if (len <= 0) {
            return 0;
        }

        int n = 0, c = 0;
        while (true) {
            c = input.read();
            if (c == -1) {
                break;
            }
            buff[off++] = (byte) c;
            if (c == '\n' || (++n) == len) {
                break;
            }
        }
        return (n <= 0 && c == -1) ? -1 : n;
    }

    /**
     * Same line logic as the InputStream version, storing chars.
     */
    public static final int readLine(Reader input, char[] cbuff, int off,
            int len) throws IOException {
        if (len <= 0) {
            return 0;
        }

        int n = 0, c = 0;
        while (true) {
            c = input.read();
            if (c == -1) {
                break;
            }
            cbuff[off++] = (char) c;
            if (c == '\n' || (++n) == len) {
                break;
            }
        }
        return (n <= 0 && c == -1) ? -1 : n;
    }

    /**
     * Returns true when there is nothing to close or close succeeds, and false if close throws;
     * the exception is discarded.
     */
    public static final boolean close(RandomAccessFile closeable) {
        if (closeable == null) {
            return true;
        }
        try {
            closeable.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安全关闭接口
     *
     * @param closeable Closeable
     * @return boolean
     */
    public static final boolean close(InputStream closeable) {
        if (closeable == null) {
            return true;
        }
        try {
            closeable.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * def is closed only when closeable is null or its close failed, so after a successful close
     * def stays open. The result is that of the last close tried, and a null def counts as
     * success.
     */
    public static final boolean close(InputStream closeable, InputStream def) {
        boolean ret = false;
        if (closeable != null) {
            ret = close(closeable);
        }
        if (!ret) {
            ret = close(def);
        }
        return ret;
    }

    /**
     * 安全关闭接口
     *
     * @param closeable Closeable
     * @return boolean
     */
    public static final boolean close(OutputStream closeable) {
        if (closeable == null) {
            return true;
        }
        try {
            // A flush failure skips close and returns false.
            closeable.flush();
            closeable.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same fallback rule as the InputStream pair.
     */
    public static final boolean close(OutputStream closeable, OutputStream def) {
        boolean ret = false;
        if (closeable != null) {
            ret = close(closeable);
        }
        if (!ret) {
            ret = close(def);
        }
        return ret;
    }

    public static final boolean close(Reader closeable) {
        if (closeable == null) {
            return true;
        }
        try {
            closeable.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same fallback rule as the InputStream pair.
     */
    public static final boolean close(Reader closeable, Reader def) {
        boolean ret = false;
        if (closeable != null) {
            ret = close(closeable);
        }
        if (!ret) {
            ret = close(def);
        }
        return ret;
    }

    /**
     * 安全关闭接口
     *
     * @param closeable Closeable
     * @return boolean
     */
    public static final boolean close(Writer closeable) {
        if (closeable == null) {
            return true;
        }
        try {
            // As with OutputStream, a flush failure skips close and returns false.
            closeable.flush();
            closeable.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same fallback rule as the InputStream pair.
     */
    public static final boolean close(Writer closeable, Writer def) {
        boolean ret = false;
        if (closeable != null) {
            ret = close(closeable);
        }
        if (!ret) {
            ret = close(def);
        }
        return ret;
    }

    /**
     * The first int is the character count, where -1 means null and 0 means empty with nothing
     * after it; otherwise the UTF byte count and then that many bytes follow.
     */
    public static final String readUTF(DataInput in) throws IOException {
        int len = in.readInt();
        if (len == -1)
            return null;
        else if (len == 0)
            return "";

        int utflen = in.readInt();
        checkUTFHeader(len, utflen);
        // 大于缓冲区长度时重新分配字节数组
        StringBuffer str = new StringBuffer(len);
        // Payloads up to BYTE_BUFFER_SIZE reuse the thread's byte buffer and larger ones get a new
        // array; decoding finishes before returning, so the shared buffer is free again
        // afterwards.
        byte[] bytearr = utflen <= BYTE_BUFFER_SIZE ? getByteBuffer()
                .array() : new byte[utflen];

        in.readFully(bytearr, 0, utflen);

        toString(bytearr, utflen, str);
        return str.toString();
    }

    /**
     * Same as the DataInput version, with CodecUtil.readInt for the two counts and readFully for
     * the bytes.
     */
    public static final String readUTF(InputStream in) throws IOException {
        int len = CodecUtil.readInt(in);
        if (len == -1)
            return null;
        else if (len == 0)
            return "";

        int utflen = CodecUtil.readInt(in);
        checkUTFHeader(len, utflen);
        // 大于缓冲区长度时重新分配字节数组
        StringBuffer str = new StringBuffer(len);
        byte[] bytearr = utflen <= BYTE_BUFFER_SIZE ? getByteBuffer()
                .array() : new byte[utflen];

        StreamUtil.readFully(in, bytearr, 0, utflen);

        toString(bytearr, utflen, str);
        return str.toString();
    }

    /**
     * Rejects negative counts, a byte count above 65535 (the same cap toUTF enforces), and more
     * characters than bytes, since each character takes at least one byte; e.g. len 5 with utflen
     * 3 throws.
     */
    private static void checkUTFHeader(int len, int utflen)
            throws UTFDataFormatException {
        // 字符个数与UTF字节数须与toUTF写出的头部一致
        if (len < 0 || utflen < 0 || utflen > 65535 || len > utflen) {
            throw new UTFDataFormatException();
        }
    }

    /**
     * Decodes by the high nibble of each lead byte: 0-7 is a one-byte character, 12-13 starts two
     * bytes and 14 starts three; 8-11 and 15 are rejected, and every continuation byte must match
     * 10xxxxxx.
     */
    final static void toString(byte[] bytearr, int utflen, StringBuffer str)
            throws IOException {
        int c, char2, char3;
        int count = 0;

        while (count < utflen) {
            c = bytearr[count] & 0xff;
            switch (c >> 4) { // 取高4位
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7: // 第1字节 0xxxxxxx
                    count++;
                    str.append((char) c);
                    break;
                case 12:
                case 13: // 第1字节 110x xxxx，第2字节 10xx xxxx
                    // count advances before the check so a sequence cut off by utflen is caught;
                    // e.g. a lead byte 0xC3 in the last position pushes count past utflen.
                    count += 2;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    // E.g. 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                    str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                    break;
                case 14: // 第1字节 1110 xxxx，第2字节 10xx xxxx，第3字节 10xx xxxx
                    count += 3;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = bytearr[count - 2];
                    char3 = bytearr[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                        throw new UTFDataFormatException();
                    // E.g. 0xE4 0xB8 0xAD gives (0x4 << 12) | (0x38 << 6) | 0x2D = 0x4E2D.
                    str.append((char) (((c & 0x0F) << 12)
                            | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
                    break;
                default: // 10xx xxxx，1111 xxxx
                    throw new UTFDataFormatException();
            }
        }
    }

    /**
     * Null and empty strings write only the character count (-1 or 0) and return it. Otherwise
     * toUTF's whole buffer, header included, is written, and the return value is its limit: 8 plus
     * the encoded byte count.
     */
    public static final int writeUTF(DataOutput out, String str)
            throws IOException {
        if (str == null) {
            out.writeInt(-1);
            return -1;
        } else if (str.length() == 0) {
            out.writeInt(0);
            return 0;
        }

        ByteBuffer tmpbbuff = toUTF(str);
        int utflen = tmpbbuff.limit();

        out.write(tmpbbuff.array(), 0, utflen);
        return utflen;
    }

    /**
     * Same as the DataOutput version, with CodecUtil.writeInt for the null and empty markers.
     */
    public static final int writeUTF(OutputStream out, String str)
            throws IOException {
        if (str == null) {
            CodecUtil.writeInt(out, -1);
            return -1;
        } else if (str.length() == 0) {
            CodecUtil.writeInt(out, 0);
            return 0;
        }

        ByteBuffer tmpbbuff = toUTF(str);
        int utflen = tmpbbuff.limit();

        out.write(tmpbbuff.array(), 0, utflen);
        return utflen;
    }

    /**
     * writeUTF 的底层实现 由于ByteBuffer使用ThreadLocal采用软引用的方式，字符串长度大时会重新分配内存
     *
     * @return ByteBuffer
     */
    final static ByteBuffer toUTF(String str) throws IOException {
        int strlen = str.length();
        // Strings that fit reuse the thread's char buffer; longer ones are copied into a new
        // array.
        char[] charr = strlen <= CHAR_BUFFER_SIZE ? getCharBuffer().array()
                : new char[strlen];
        str.getChars(0, strlen, charr, 0);

        int c;
        int utflen = 0;
        // The first pass sizes the output: 0x0001-0x007F take one byte, above 0x07FF three, and
        // the rest, including 0x0000, two; e.g. "Aé中" needs 1 + 2 + 3 = 6 bytes.
        for (int i = 0; i < strlen; i++) {
            c = (int) charr[i];
            if ((c >= 0x0001) && (c <= 0x007F))
                utflen++;
            else if (c > 0x07FF)
                utflen += 3;
            else
                utflen += 2;
        }
        // The cap keeps the byte count within the range checkUTFHeader accepts when reading back.
        if (utflen > 65535)
            throw new UTFDataFormatException();

        // 8 bytes are reserved at the front for the two int header fields; e.g. 6 payload bytes
        // give len 14.
        int len = 8 + utflen;
        ByteBuffer tmpbbuff = null;
        // When the shared buffer is used, its limit is set to len so callers see only this
        // string's bytes; a new array is wrapped with the same length below.
        byte[] tmpbytearr = len <= BYTE_BUFFER_SIZE ? (tmpbbuff = getByteBuffer())
                .array()
                : new byte[len];
        if (tmpbbuff != null) {
            ((Buffer) tmpbbuff).limit(len);
        }

        // The second pass writes from offset 8 after the header space; e.g. 0xE9 becomes 0xC3 0xA9
        // and 0x4E2D becomes 0xE4 0xB8 0xAD.
        int count = 8;
        for (int i = 0; i < strlen; i++) {
            c = (int) charr[i];
            if ((c >= 0x0001) && (c <= 0x007F))
                tmpbytearr[count++] = (byte) c;
            else if (c > 0x07FF) {
                tmpbytearr[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                tmpbytearr[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                tmpbytearr[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            } else {
                tmpbytearr[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                tmpbytearr[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            }
        }

        // The returned buffer may be the thread's shared one, so callers must consume it before
        // that thread reuses the byte buffer. The indexed putInt calls fill the header in
        // big-endian order without moving position.
        ByteBuffer result = tmpbbuff == null ? ByteBuffer.wrap(tmpbytearr, 0, len)
                : tmpbbuff;
        // 前8字节为头部：字符个数与UTF字节数，与readUTF的读取顺序一致
        result.putInt(0, strlen);
        result.putInt(4, utflen);
        return result;
    }

    /**
     * Skips by reading and discarding into the thread's byte buffer, ending early when read
     * returns 0 or -1, and returns how many bytes were consumed; e.g. needSkip 5000 on a 3000-byte
     * stream returns 3000.
     */
    public static final int skipFully(InputStream in, int needSkip)
            throws IOException {
        int totalSkip = needSkip;

        int skip = 0;
        ByteBuffer bbuff = getByteBuffer();
        byte[] bytearr = bbuff.array();

        while (needSkip > 0
                && (skip = in.read(bytearr, 0, Math.min(BYTE_BUFFER_SIZE,
                        needSkip))) > 0) {
            needSkip -= skip;
        }

        return totalSkip - needSkip;
    }

    /**
     * Same read-and-discard approach for a Reader, using the thread's char buffer.
     */
    public static final int skipFully(Reader in, int needSkip)
            throws IOException {
        int totalSkip = needSkip;

        int skip = 0;
        CharBuffer cbuff = getCharBuffer();
        char[] chararr = cbuff.array();

        while (needSkip > 0
                && (skip = in.read(chararr, 0, Math.min(CHAR_BUFFER_SIZE,
                        needSkip))) > 0) {
            needSkip -= skip;
        }

        return totalSkip - needSkip;
    }

    /**
     * A null string writes StringUtil.NULL_CHARS and returns 4.
     */
    public static final int writeTo(String str, Writer out) throws IOException {
        if (str == null) {
            out.write(StringUtil.NULL_CHARS);
            return 4;
        }
        return writeTo(str, 0, str.length(), out);
    }

    /**
     * @param off int 起始位置
     * @param len int 写出字符个数
     * @return int 写出的字符数
     */
    public static final int writeTo(String str, int off, int len, Writer out)
            throws IOException {
        if (str == null) {
            out.write(StringUtil.NULL_CHARS);
            return 4;
        }
        // Ranges shorter than the char buffer are copied and written once; longer ones go in
        // buffer-sized chunks, advancing off each time. E.g. len 10000 with a 4096-char buffer
        // writes 4096, 4096, then 1808. off and len must lie within str, or getChars throws.
        char[] buff = getCharBuffer().array();
        int writed = 0;
        if (len < buff.length) {
            str.getChars(off, off + len, buff, 0);
            out.write(buff, 0, len);
            writed = len;
        } else {
            while (len > 0) {
                int tmplen = len <= buff.length ? len : buff.length;
                int endidx = off + tmplen;
                str.getChars(off, endidx, buff, 0);
                out.write(buff, 0, tmplen);
                writed += tmplen;
                len -= tmplen;
                off = endidx;
            }
        }
        return writed;
    }

    public static final int writeTo(StringBuffer str, Writer out)
            throws IOException {
        if (str == null) {
            out.write(StringUtil.NULL_CHARS);
            return 4;
        }
        return writeTo(str, 0, str.length(), out);
    }

    /**
     * @param off int 起始位置
     * @param len int 写出字符个数
     * @return int 写出的字符数
     */
    public static final int writeTo(StringBuffer str, int off, int len,
            Writer out) throws IOException {
        if (str == null) {
            out.write(StringUtil.NULL_CHARS);
            return 4;
        }
        // Same chunking as the String version, using StringBuffer.getChars.
        char[] buff = getCharBuffer().array();
        int writed = 0;
        if (len < buff.length) {
            str.getChars(off, off + len, buff, 0);
            out.write(buff, 0, len);
            writed = len;
        } else {
            while (len > 0) {
                int tmplen = len <= buff.length ? len : buff.length;
                int endidx = off + tmplen;
                str.getChars(off, endidx, buff, 0);
                out.write(buff, 0, tmplen);
                writed += tmplen;
                len -= tmplen;
                off = endidx;
            }
        }
        return writed;
    }
}
