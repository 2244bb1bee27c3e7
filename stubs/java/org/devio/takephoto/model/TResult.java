/*
 * Stand-in for TResult of the TakePhoto library (4.1.x API), which is not served: the images a TakePhoto call
 * produced.
 */
package org.devio.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
