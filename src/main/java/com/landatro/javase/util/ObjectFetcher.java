package com.landatro.javase.util;

/**
 * Object fetcher
 *
 * @param <O> The class of object
 */
public interface ObjectFetcher<O> {

    /**
     * Supplies one object of type O per call.
     */
    O fetch(); // fetch an object

}
