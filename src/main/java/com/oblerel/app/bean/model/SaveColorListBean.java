/*
 * Turns a JSON text into a code, a message and a list of data entries through Gson, each entry a
 * flat set of string fields. parse is the only entry point, and the getters return exactly what
 * Gson read, with absent keys left null. Field names double as JSON keys, so renaming any field,
 * including coloeId, changes which key is read.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SaveColorListBean implements Serializable {

    /**
     * A String, so a numeric JSON code arrives as its text and must be compared as text.
     */
    private String code;
    private String message;
    /**
     * A list here, unlike the single data node in QcResultBean; null when the key is missing,
     * empty for a JSON [].
     */
    private List<DataBean> data;

    /**
     * Same pattern as QcResultBean.parse: a new Gson per call, and JsonSyntaxException on
     * malformed input.
     */
    public static SaveColorListBean parse(String res) {
        return new Gson().fromJson(res, SaveColorListBean.class);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public static class DataBean implements Serializable {

        private String userId;
        /**
         * Spelled coloeId and read from the key of exactly that spelling. SaveUserColorBean names
         * its field colorId, so copying between the two needs an explicit assignment.
         */
        private String coloeId;
        private String colorName;
        /**
         * The rgb and lab-style values are all strings, so numeric use needs parsing and a null
         * check first.
         */
        private String rgbR;
        private String rgbB;
        private String rgbG;
        private String bval;
        private String aval;
        private String lval;
        private String hval;
        private String cval;
        private String color31;
        private String sampleType;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getColoeId() {
            return coloeId;
        }

        public void setColoeId(String coloeId) {
            this.coloeId = coloeId;
        }

        public String getColorName() {
            return colorName;
        }

        public void setColorName(String colorName) {
            this.colorName = colorName;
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

        public String getBval() {
            return bval;
        }

        public void setBval(String bval) {
            this.bval = bval;
        }

        public String getAval() {
            return aval;
        }

        public void setAval(String aval) {
            this.aval = aval;
        }

        public String getLval() {
            return lval;
        }

        public void setLval(String lval) {
            this.lval = lval;
        }

        public String getHval() {
            return hval;
        }

        public void setHval(String hval) {
            this.hval = hval;
        }

        public String getCval() {
            return cval;
        }

        public void setCval(String cval) {
            this.cval = cval;
        }

        public String getColor31() {
            return color31;
        }

        public void setColor31(String color31) {
            this.color31 = color31;
        }

        public String getSampleType() {
            return sampleType;
        }

        public void setSampleType(String sampleType) {
            this.sampleType = sampleType;
        }
    }
}
