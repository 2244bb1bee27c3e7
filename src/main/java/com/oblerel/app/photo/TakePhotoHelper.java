/*
 * Prepares a TakePhoto instance and starts a pick. Every public entry first applies compression
 * and picker options. It then asks for up to nine gallery images, one gallery image, or a camera
 * capture into a given file.
 */
package com.oblerel.app.photo;

import android.net.Uri;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TakePhotoOptions;

public class TakePhotoHelper {
    public static void takeBySelect(TakePhoto takePhoto){
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        takePhoto.onPickMultiple(9);
    }

    public static void takeBySelectSingle(TakePhoto takePhoto){
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // Reuses the multi-pick call with a limit of one instead of a separate single-pick call.
        takePhoto.onPickMultiple(1);
    }

    public static void takeByCamera(TakePhoto takePhoto, String filePath) {
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        File file = new File(filePath);
        // Creates missing parent folders so the capture has a place to be written. getParentFile
        // returns null for a bare file name, so filePath needs a directory part.
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        takePhoto.onPickFromCapture(Uri.fromFile(file));
    }


    private static void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private static void configCompress(TakePhoto takePhoto) {
        // Caps output at 1024 * 1024 = 1,048,576 bytes and passes 1024 as the maximum pixel size.
        int maxSize = 1024*1024;
        int width = 1024;
        CompressConfig config =new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width)
                .create();
        takePhoto.onEnableCompress(config,true);
    }
}
