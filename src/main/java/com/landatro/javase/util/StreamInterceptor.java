package com.landatro.javase.util;

/**
 * Stream interceptor
 *
 */
public interface StreamInterceptor {

    /**
     * This method will be called when stream is about to be processed
     *
     * @param streamSize is the stream size to be read
     *
     * @return true to continue operation normally without further call of
     *         this interface. Or false to continue operation and keep invoking
     *         <code>accept</code> method when a chunk of stream is read.
     */
    boolean begin(long streamSize);

    /**
     * This method will be called when a chunk of data is read.
     *
     * @param readBytes is the bytes read
     *
     * @return true to continue data process, otherwise false
     */
    boolean accept(long readBytes);
}
