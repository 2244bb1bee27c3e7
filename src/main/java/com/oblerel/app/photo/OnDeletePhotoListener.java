/*
 * Callback given the tapped entry itself as a PhotoInfo, not its position.
 */
package com.oblerel.app.photo;

public interface OnDeletePhotoListener {
    void onDelete(PhotoInfo photoInfo);
}
