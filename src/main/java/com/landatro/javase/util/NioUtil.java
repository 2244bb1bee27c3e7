/*
 * Closes NIO channels, selectors and selection keys, ignoring null arguments and swallowing close
 * failures. It also copies bytes from one channel to another through a buffer obtained from the
 * inherited getByteBuffer.
 */
package com.landatro.javase.util;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.WritableByteChannel;

/**
 * NIO utility
 *
 */
public class NioUtil extends StreamUtil {
    public static final void close(Channel chn) {
        if (chn != null) {
            try {
                chn.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Cancels the channel's registration with the given selector before closing it, so the
     * selector drops that key on its next selection.
     */
    public static final void close(SelectableChannel chn, Selector selector) {
        if (chn != null) {
            if (selector != null) {
                SelectionKey key = chn.keyFor(selector);
                if (key != null) {
                    key.cancel();
                }
            }
            close(chn);
        }
    }

    public static final void close(Selector selector) {
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
            }
        }
    }

    public static final void close(SelectionKey key) {
        if (key != null) {
            key.cancel();
            NioUtil.close(key.channel());
        }
    }

    /**
     * Returns the number of bytes copied, or -1 when the source is already at end of stream.
     * Copying stops at the first read that returns 0 or -1, so a non-blocking source with no data
     * ready ends the copy early.
     */
    public final static int copyTo(ReadableByteChannel src, WritableByteChannel dest)
            throws IOException {
        if (src == null) {
            throw new IllegalArgumentException("Null readable byte channel");
        }
        if (dest == null) {
            throw new IllegalArgumentException("Null writable byte channel");
        }

        int totalBytesWritten = 0;
        ByteBuffer byteBuf = getByteBuffer();
        int bytesRead;
        while (true) {
            bytesRead = src.read(byteBuf);
            if (bytesRead <= 0) {
                break;
            }
            totalBytesWritten += bytesRead;
            ((Buffer) byteBuf).flip();
            // write may take only part of the buffer, so it repeats until nothing remains. The
            // flip before and the clear after make the buffer ready first for writing and then for
            // the next read.
            while (byteBuf.hasRemaining()) {
                dest.write(byteBuf);
            }
            ((Buffer) byteBuf).clear();
        }
        if ((bytesRead < 0) && (totalBytesWritten==0)) {
            totalBytesWritten = bytesRead;
        }
        return totalBytesWritten;
    }

}
