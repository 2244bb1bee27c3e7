/*
 * Stand-in for TakePhotoOptions of the TakePhoto library (4.1.x API), which is not served: whether picking uses
 * the library's own gallery and whether taken images are turned upright.
 */
package org.devio.takephoto.model;

public class TakePhotoOptions {

    private final boolean withOwnGallery;
    private final boolean correctImage;

    private TakePhotoOptions(boolean withOwnGallery, boolean correctImage) {
        this.withOwnGallery = withOwnGallery;
        this.correctImage = correctImage;
    }

    public static class Builder {
        private boolean withOwnGallery;
        private boolean correctImage;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            this.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(withOwnGallery, correctImage);
        }
    }
}
