package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Reply of qc/getRgbbylab: the sRGB channels of a Lab colour in data.
 */
public class LabToRgbBean implements Serializable {
    private DataBean data;

    public static LabToRgbBean parse(String result) {
        return new Gson().fromJson(result, LabToRgbBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String rValue;
        private String gValue;
        private String bValue;

        public String getRValue() {
            return rValue;
        }

        public String getGValue() {
            return gValue;
        }

        public String getBValue() {
            return bValue;
        }
    }
}
