/*
 * Loads images into ImageView instances with Glide, using one of three shared option sets. The
 * sets differ in their placeholder and error image, and all of them skip disk caching and
 * animation.
 */
package com.oblerel.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.munk.app.R;

public class ImageUtil {
    private static RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.log)
            .error(R.mipmap.log)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.mipmap.log);

    private static RequestOptions options2 = new RequestOptions()
            .placeholder(R.mipmap.place_img)
            .error(R.mipmap.place_img)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    private static RequestOptions options3 = new RequestOptions()
            .placeholder(R.mipmap.woman)
            .error(R.mipmap.woman)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.mipmap.woman);

    /**
     * An empty path sets the log image directly, without Glide. A path ending in gif is loaded as
     * an animated GIF, and any other path as a plain image.
     */
    public static void loadNotPlace(Context context, ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.mipmap.log);
        } else {
            // The length check keeps the three-character suffix read within the string.
            if (path.length() > 3 && "gif".equals(path.substring(path.length() - 3, path.length()))) {
                Glide.with(context).asGif().load(path).apply(options).into(imageView);
            } else {
                Glide.with(context).load(path).apply(options).into(imageView);
            }
        }
    }

    public static void loadBannerUrl(Context context, ImageView imageView, String banerUrl) {
        if (TextUtils.isEmpty(banerUrl)) {
            return;
        }
        String path = "";
        // A value that does not start with http is treated as a relative path and prefixed with a
        // fixed host; an empty value leaves the view unchanged.
        if (banerUrl.startsWith("http")) {// 判断是否是网络链接
            path = banerUrl;
        } else {
            path = "https://images.example" +banerUrl;
        }

        Glide.with(context).load(path).apply(options2).into(imageView);
    }


    /**
     * 加载头像
     */
    public static void loadHead(Context context, ImageView imageView, String path) {
        // An empty path sets the woman image directly. Any non-empty path, gif or not, is loaded
        // with that same image as placeholder and error image.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.mipmap.woman);
        } else {
            if (path.length() > 3 && "gif".equals(path.substring(path.length() - 3, path.length()))) {
                Glide.with(context).load(path).apply(options3).into(imageView);
            } else {
                Glide.with(context).load(path).apply(options3).into(imageView);
            }
        }
    }


}
