/*
 * Bridges arrays and Enumerations into the collections API: it copies array elements into a
 * collection and wraps an Enumeration as a read-only Iterator.
 */
package com.landatro.javase.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * 集合工具类
 */
public class CollectionUtil {
    /**
     * One shared empty iterator, whose hasNext is always false.
     */
    public static final Iterator EMPTY_ITERATOR = Collections.emptyIterator();

    /**
     * 将数组元素加入集合, null数组不加任何元素
     */
    public static <T> void copy(Collection<T> c, T[] a) {
        if (a != null) {
            for (T t : a) {
                // Added in array order, nulls included, as far as the collection accepts them.
                c.add(t);
            }
        }
    }

    /**
     * Enumeration转为Iterator; null得到空迭代器, remove不支持
     */
    public static Iterator iterator(final Enumeration e) {
        if (e == null) {
            return EMPTY_ITERATOR;
        }
        // The wrapper reads the Enumeration lazily, so elements taken through it are used up in
        // the Enumeration too.
        return new Iterator() {
            public boolean hasNext() {
                return e.hasMoreElements();
            }

            public Object next() {
                return e.nextElement();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
