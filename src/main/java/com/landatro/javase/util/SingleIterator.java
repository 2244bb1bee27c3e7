/*
 * Yields a single object once through either the Iterator or the Enumeration interface. After that
 * hasNext is false, yet next still returns the same object.
 */
package com.landatro.javase.util;

import java.util.Enumeration;
import java.util.Iterator;

public class SingleIterator<E> implements Iterator<E>, Enumeration<E> {
    private boolean next = false;
    private E obj = null;

    public SingleIterator(E obj) {
        this.obj = obj;
    }

    public boolean hasMoreElements() {
        return hasNext();
    }

    public E nextElement() {
        return next();
    }

    public boolean hasNext() {
        return !next;
    }

    public E next() {
        E obj = this.obj;
        next = true;
        return obj;
    }

    public void remove() {
    }
}
