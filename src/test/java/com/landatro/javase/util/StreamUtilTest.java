package com.landatro.javase.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UTFDataFormatException;
import java.nio.channels.Channels;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * StreamUtil and NioUtil.
 */
public class StreamUtilTest {
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) i;
        }
        return b;
    }

    @Test
    public void copiesReadsAndUtf() throws Exception {
        byte[] data = bytes(10000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(10000, StreamUtil.streamCopy(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
        out.reset();
        assertEquals(5000, StreamUtil.streamCopy(new ByteArrayInputStream(data), out, 100, 5000));
        assertArrayEquals(Arrays.copyOfRange(data, 100, 5100), out.toByteArray());
        assertEquals(-1, StreamUtil.streamCopy(null, out));

        StringWriter w = new StringWriter();
        assertEquals(3, StreamUtil.streamCopy(new StringReader("abcdef"), w, 2, 3));
        assertEquals("cde", w.toString());
        assertEquals(4, StreamUtil.writeTo((String) null, w));
        assertEquals("cdenull", w.toString());

        byte[] buff = new byte[8];
        assertEquals(8, StreamUtil.readFully(new ByteArrayInputStream(data), buff));
        assertEquals(3, StreamUtil.readFully(new ByteArrayInputStream(data, 0, 3), buff));
        assertEquals(-1, StreamUtil.readFully(new ByteArrayInputStream(new byte[0]), buff));
        char[] cbuff = new char[4];
        assertEquals(4, StreamUtil.readFully(new StringReader("colour"), cbuff));
        assertEquals(2, StreamUtil.readLine(new ByteArrayInputStream("ab\ncd".getBytes()), buff, 0, 8));
        assertEquals(0, StreamUtil.readLine(new ByteArrayInputStream("\nab".getBytes()), buff, 0, 8));
        assertEquals(0, StreamUtil.readLine(new StringReader("\nab"), cbuff, 0, 4));
        assertEquals(9000, StreamUtil.skipFully(new ByteArrayInputStream(data), 9000));
        assertEquals(10000, StreamUtil.skipFully(new ByteArrayInputStream(data), 20000));

        ByteArrayOutputStream utf = new ByteArrayOutputStream();
        StreamUtil.writeUTF(utf, "ab中\u0000");
        StreamUtil.writeUTF(utf, (String) null);
        StreamUtil.writeUTF((java.io.DataOutput) new DataOutputStream(utf), "");
        StreamUtil.writeUTF((java.io.DataOutput) new DataOutputStream(utf), "色");
        ByteArrayInputStream in = new ByteArrayInputStream(utf.toByteArray());
        assertEquals("ab中\u0000", StreamUtil.readUTF(in));
        assertNull(StreamUtil.readUTF(in));
        assertEquals("", StreamUtil.readUTF((java.io.DataInput) new DataInputStream(in)));
        assertEquals("色", StreamUtil.readUTF(in));
        try {
            StreamUtil.readUTF(in);
            fail();
        } catch (EOFException expected) {
        }
        try {
            StreamUtil.readUTF(new ByteArrayInputStream(new byte[]{0, 0, 0, 5, 0, 0, 0, 2}));
            fail();
        } catch (UTFDataFormatException expected) {
        }
    }

    @Test
    public void nioChannelCopy() throws Exception {
        byte[] data = bytes(9000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(9000, NioUtil.copyTo(Channels.newChannel(new ByteArrayInputStream(data)), Channels.newChannel(out)));
        assertArrayEquals(data, out.toByteArray());
        assertEquals(-1, NioUtil.copyTo(Channels.newChannel(new ByteArrayInputStream(new byte[0])), Channels.newChannel(out)));
        try {
            NioUtil.copyTo(null, Channels.newChannel(out));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
