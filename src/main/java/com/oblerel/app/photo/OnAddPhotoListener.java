/*
 * Callback with no arguments, fired when the adapter's add tile is tapped.
 */
package com.oblerel.app.photo;

public interface OnAddPhotoListener {
    void onAdd();
}
