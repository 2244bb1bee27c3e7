/*
 * A set that keeps elements in insertion order in a list; add scans the list with contains and
 * returns false without adding when an equal element is already present.
 */
package com.landatro.javase.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderedSet<E> extends AbstractSet<E> {
    List<E> datas;

    {
        datas=new ArrayList<E>();
    }
    @Override
    public boolean add(E element) {
        return !datas.contains(element)?datas.add(element):false;
    }

    public Iterator<E> iterator() {
        return datas.iterator();
    }

    public int size() {
        return datas.size();
    }

    public static void main(String[] args) {
        OrderedSet set = new OrderedSet();
        set.add("s");
    }
}
