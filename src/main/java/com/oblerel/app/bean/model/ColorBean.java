/*
 * Parses a JSON response with Gson into a message string and a list of DataBean entries, each
 * holding ten string fields. Both classes are Serializable, so a parsed entry or the whole result
 * can go through Java serialization. That works with the ArrayList Gson creates for a List field.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ColorBean implements Serializable {

    private String message;
    private List<DataBean> data;

    /**
     * Creates a Gson per call. Null or empty input returns null and malformed JSON throws, so
     * check the result before calling getData(), which is itself null when the data key is absent.
     */
    public static ColorBean parse(String result) {
        Gson gson = new Gson();
        ColorBean colorBean = gson.fromJson(result, ColorBean.class);
        return colorBean;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Gson fills fields by name, so the JSON keys must read aValue, bValue and so on. Getters such
     * as getAValue play no part in parsing, so their spelling does not change what is read.
     */
    public static class DataBean implements Serializable{

        private String aValue;
        private String bValue;
        private String cValue;
        private String color31;
        private String hValue;
        private String lValue;
        private String lightSrc;
        private String rgbB;
        private String rgbG;
        private String rgbR;

        public String getColor31() {
            return color31;
        }

        public void setColor31(String color31) {
            this.color31 = color31;
        }

        public String getAValue() {
            return aValue;
        }

        public void setAValue(String aValue) {
            this.aValue = aValue;
        }

        public String getBValue() {
            return bValue;
        }

        public void setBValue(String bValue) {
            this.bValue = bValue;
        }

        public String getLValue() {
            return lValue;
        }

        public void setLValue(String lValue) {
            this.lValue = lValue;
        }

        public String getCValue() {
            return cValue;
        }

        public void setCValue(String cValue) {
            this.cValue = cValue;
        }

        public String getHValue() {
            return hValue;
        }

        public void setHValue(String hValue) {
            this.hValue = hValue;
        }

        public String getLightSrc() {
            return lightSrc;
        }

        public void setLightSrc(String lightSrc) {
            this.lightSrc = lightSrc;
        }

        public String getRgbR() {
            return rgbR;
        }

        public void setRgbR(String rgbR) {
            this.rgbR = rgbR;
        }

        public String getRgbB() {
            return rgbB;
        }

        public void setRgbB(String rgbB) {
            this.rgbB = rgbB;
        }

        public String getRgbG() {
            return rgbG;
        }

        public void setRgbG(String rgbG) {
            this.rgbG = rgbG;
        }
    }
}
