/*
 * Holds the parsed reply of an avatar upload.
 */
package com.oblerel.app.uploadphoto;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Reply of an avatar upload: the new avatar's URL in data.userInfo.
 */
public class UploadPhotoBaseBean implements Serializable {
    private DataBean data;

    /**
     * Gson fills the private fields by reflection; a reply without data leaves getData() null.
     */
    public static UploadPhotoBaseBean parse(String result) {
        return new Gson().fromJson(result, UploadPhotoBaseBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String userInfo;

        public String getUserInfo() {
            return userInfo;
        }
    }
}
