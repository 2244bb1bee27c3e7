/*
 * Callback given the list position of a tapped photo tile.
 */
package com.oblerel.app.photo;

public interface OnClickPhotoListener {
    void onClick(int position);
}
