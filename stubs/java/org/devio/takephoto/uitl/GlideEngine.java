/*
 * Stand-in for the GlideEngine kept beside a customised copy of the TakePhoto library, which is not served: the
 * PictureSelector ImageEngine that loads every picture with Glide. A preview whose image is over three times as
 * tall as wide goes to the long-image view instead of the plain ImageView.
 */
package org.devio.takephoto.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideEngine implements ImageEngine {

    private static final int THUMBNAIL_SIZE = 200;

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        Glide.with(context).asBitmap().load(url).into(new PreviewTarget(imageView, longImageView, callback));
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        Glide.with(context).asBitmap().load(url).into(new PreviewTarget(imageView, longImageView, null));
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers get a plain square center-crop in this stub; the PictureSelector demo
        // engine draws them with rounded corners and a placeholder.
        Glide.with(context).load(url).override(THUMBNAIL_SIZE, THUMBNAIL_SIZE).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(THUMBNAIL_SIZE, THUMBNAIL_SIZE).centerCrop().into(imageView);
    }

    private static class PreviewTarget extends ImageViewTarget<Bitmap> {
        private final SubsamplingScaleImageView longImageView;
        private final OnImageCompleteCallback callback;

        PreviewTarget(ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            super(imageView);
            this.longImageView = longImageView;
            this.callback = callback;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (callback != null) {
                callback.onShowLoading();
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                callback.onHideLoading();
            }
        }

        @Override
        protected void setResource(@Nullable Bitmap resource) {
            if (resource == null) {
                view.setImageDrawable(null);
                return;
            }
            if (callback != null) {
                callback.onHideLoading();
            }
            boolean isLong = longImageView != null && resource.getHeight() > resource.getWidth() * 3;
            if (longImageView != null) {
                longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
            }
            view.setVisibility(isLong ? View.GONE : View.VISIBLE);
            if (isLong) {
                // The long view is used with whatever zoom and scale settings it already has; the
                // PictureSelector demo engine also turns on quick scale and zoom and sets a
                // minimum scale type before setting the image.
                longImageView.setImage(ImageSource.bitmap(resource));
            } else {
                view.setImageBitmap(resource);
            }
        }
    }
}
