/*
 * Stand-in for TImage of the TakePhoto library (4.1.x API), which is not served: one taken image, by the path of
 * its compressed file.
 */
package org.devio.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
