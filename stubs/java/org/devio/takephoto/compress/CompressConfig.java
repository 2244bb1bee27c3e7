/*
 * Stand-in for CompressConfig of the TakePhoto library (4.1.x API), which is not served: the limits a taken
 * image is compressed to (size in bytes, longest side in pixels).
 */
package org.devio.takephoto.compress;

public class CompressConfig {

    private final int maxSize;
    private final int maxPixel;

    private CompressConfig(int maxSize, int maxPixel) {
        this.maxSize = maxSize;
        this.maxPixel = maxPixel;
    }

    public static class Builder {
        /**
         * A limit that is never set stays 0 in this stub; the library's config starts from nonzero
         * defaults.
         */
        private int maxSize;
        private int maxPixel;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxSize, maxPixel);
        }
    }
}
