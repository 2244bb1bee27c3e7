/*
 * Holds one JSON upload response, and parse fills its code, data and message fields with Gson.
 */
package com.oblerel.app.uploadphoto;

import com.google.gson.Gson;

public class UploadFile {
    public String code;
    public String data;
    public String message;

    public static UploadFile parse(String json) {
        return new Gson().fromJson(json, UploadFile.class);
    }

}
