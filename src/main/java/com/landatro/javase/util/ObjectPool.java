/*
 * Keeps a bounded stack of reusable objects guarded by a private lock, where current indexes the
 * top slot and -1 means empty. put drops values once the pool is full, and get returns null when
 * it is empty. For a pool of size 2, putting a, b and c keeps a and b, and get returns b first.
 */
package com.landatro.javase.util;

/**
 * ObjectPool is used to reuse objects.
 *
 */
public class ObjectPool<V> {
    public static final int DEFAULT_POOL_SIZE = 128;
    private int max;
    private int current = -1;
    private int maxOffset;
    private V[] pool;
    private Object lock;

    public ObjectPool(int size) {
        this.max = size;
        this.maxOffset = size - 1;
        pool = (V[]) new Object[max];
        lock = new Object();
    }

    public ObjectPool() {
        this(DEFAULT_POOL_SIZE);
    }

    public void put(V value) {
        synchronized (lock) {
            if (current < maxOffset) {
                pool[++current] = value;
            }
        }
    }

    public V get() {
        synchronized (lock) {
            V value = null;
            if (current >= 0) {
                value = pool[current--];
            }
            return value;
        }
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * The number of objects stored now, not the capacity.
     */
    public int size() {
        synchronized (lock) {
            return current + 1;
        }
    }
}
