package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Reply of color/getColoesDe: the colour difference of two readings in data.
 */
public class DeBean implements Serializable {
    private String data;

    public static DeBean parse(String result) {
        return new Gson().fromJson(result, DeBean.class);
    }

    public String getData() {
        return data;
    }
}
