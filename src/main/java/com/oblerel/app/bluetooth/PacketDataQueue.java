/*
 * Keeps a FIFO of bytes used to build or take apart packet payloads: enqueue methods append at the
 * tail, either raw bytes or values converted by BytesConverter, and dequeue methods remove from
 * the head and convert back. Reads must follow the same field order and widths the writer used,
 * because the queue records no boundaries between values. Removing from an empty queue throws
 * NoSuchElementException.
 */
package com.oblerel.app.bluetooth;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * 数据包命令队列
 */
class PacketDataQueue {
    private Queue<Byte> _queue = new ArrayDeque<>();

    PacketDataQueue() {
    }

    PacketDataQueue(Collection<Byte> data) {
        enqueueBytes(data);
    }

    PacketDataQueue(byte[] data) {
        enqueueBytes(data);
    }

    int size() {
        return _queue.size();
    }

    void enqueueBytes(byte[] data, int offset, int length) {
        for (int i = 0; i < length; ++i) {
            _queue.add(data[offset + i]);
        }
    }

    void enqueueBytes(byte[] data) {
        for (byte datum : data) {
            _queue.add(datum);
        }
    }

    void enqueueBytes(Collection<Byte> data) {
        _queue.addAll(data);
    }

    /**
     * subList takes an end index, so the end is index + length: index 3 with length 4 appends
     * elements 3 to 6.
     */
    void enqueueBytes(List<Byte> data, int index, int length) {
        _queue.addAll(data.subList(index, length + index));
    }

    void enqueueInt(int value) {
        enqueueBytes(BytesConverter.toBytes(value));
    }

    void enqueueShort(short value) {
        enqueueBytes(BytesConverter.toBytes(value));
    }

    void enqueueByte(byte value) {
        _queue.add(value);
    }

    void enqueueFloat(float value) {
        enqueueBytes(BytesConverter.toBytes(value));
    }

    void enqueueDouble(double value) {
        enqueueBytes(BytesConverter.toBytes(value));
    }

    void enqueueString(String value) {
        enqueueBytes(BytesConverter.toBytes(value));
    }

    void enqueueAsciiChars(char[] value) {
        for (char v : value) {
            _queue.add((byte) (v & 0xFF));
        }
    }

    byte dequeueByte() {
        return _queue.remove();
    }

    /**
     * Returns null, not an empty array, when nothing is queued.
     */
    byte[] dequeueAll() {
        if (_queue.isEmpty()) {
            return null;
        }

        return dequeueBytes(_queue.size());
    }

    void dequeueAll(Collection<Byte> data) {
        // This moves every queued byte into data, leaving the queue empty.
        data.addAll(_queue);
        _queue.clear();
    }

    /**
     * Removes exactly n bytes; if fewer are queued it throws after the available ones have already
     * been removed.
     */
    byte[] dequeueBytes(int n) {
        byte[] data = new byte[n];

        for (int i = 0; i < n; ++i) {
            data[i] = _queue.remove();
        }

        return data;
    }

    short dequeueShort() {
        byte[] data = new byte[Short.BYTES];

        for (int i = 0; i < Short.BYTES; ++i) {
            data[i] = _queue.remove();
        }

        return BytesConverter.toShort(data);
    }

    /**
     * Reads a single byte and puts it last in a four-byte array behind three zeros before
     * converting to int.
     */
    int dequeue1Short() {
        byte[] data = new byte[Integer.BYTES];

        data[0] = 0;
        data[1] = 0;
        data[2] = 0;

        data[3] = dequeueBytes(1)[0];

        return BytesConverter.toInt(data);
    }

    int dequeueUShort() {
        return BytesConverter.toUShort(dequeueBytes(Short.BYTES));
    }

    int dequeueInt() {
        return BytesConverter.toInt(dequeueBytes(Integer.BYTES));
    }

    long dequeueUInt() {
        return BytesConverter.toUInt(dequeueBytes(Integer.BYTES));
    }

    long dequeueLong() {
        return BytesConverter.toLong(dequeueBytes(Long.BYTES));
    }

    float dequeueFloat() {
        return BytesConverter.toFloat(dequeueBytes(Float.BYTES));

    }

    double dequeueDouble() {
        return BytesConverter.toDouble(dequeueBytes(Double.BYTES));
    }

    String dequeueString() {
        // The head byte is taken as an unsigned length n without removing it, then n + 1 bytes
        // including that length byte go to BytesConverter.toString; a head of 0x03 removes 4
        // bytes. On an empty queue peek returns null and unboxing throws NullPointerException.
        int n = _queue.peek() & 0xFF;
        return BytesConverter.toString(dequeueBytes(n + 1));
    }

    /**
     * Consumes 4·n bytes as n consecutive floats.
     */
    public float[] dequeueFloatArray(int n) {
        float[] values = new float[n];
        for (int i = 0; i < n; ++i) {
            values[i] = dequeueFloat();
        }
        return values;
    }
    /**
     * Same reads as dequeueFloatArray, also logging each value at error level.
     */
    public float[] dequeueFloatArray2(int n) {
        float[] values = new float[n];
        for (int i = 0; i < n; ++i) {
            values[i] = dequeueFloat();
            Log.e("TAG", "dequeueFloatArray2: "+values[i]  );
        }
        return values;
    }
}
