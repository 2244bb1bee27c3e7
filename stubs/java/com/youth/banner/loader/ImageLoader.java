/*
 * Stand-in for ImageLoader of the Banner library (1.4.x API), which is not served: the app's way of putting one
 * banner item (whatever was given to Banner.setImages) into the page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
