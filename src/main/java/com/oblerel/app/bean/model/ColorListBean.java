/*
 * Parses a JSON response with Gson into a code, a message and a list of DataBean entries, each
 * nesting one ColorInfoBean of ten string fields. DataBean also carries an isSelect flag that
 * starts false and changes only through setSelect or a matching JSON key. All three classes are
 * Serializable, so entries can pass through Java serialization together with their nested
 * ColorInfoBean.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ColorListBean implements Serializable {

    private String code;
    private String message;
    private List<DataBean> data;

    /**
     * Follows the same steps as the other parse methods: a fresh Gson per call, null for null or
     * empty input, and an exception for malformed JSON. Given
     * {"code":"c","data":[{"colorName":"n","sampleType":2}]}, the single entry has colorName n,
     * sampleType 2, colorInfo null and isSelect false.
     */
    public static ColorListBean parse(String result) {
        Gson gson = new Gson();
        ColorListBean colorBean = gson.fromJson(result, ColorListBean.class);
        return colorBean;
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

        /**
         * Null when the entry has no colorInfo object; callers reaching into it must check first.
         */
        private ColorInfoBean colorInfo;
        private String colorName;
        private String createDate;
        private String id;
        /**
         * A missing key leaves 0, and because the field is an int, a non-integer JSON value fails
         * the whole parse.
         */
        private int sampleType;
        private String userId;
        /**
         * Gson builds DataBean through its implicit no-argument constructor, so this initialiser
         * runs and the flag stays false unless the JSON has an isSelect key. The setter is named
         * setSelect, but Gson works on the field, so that name does not affect parsing.
         */
        private boolean isSelect = false;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public ColorInfoBean getColorInfo() {
            return colorInfo;
        }

        public void setColorInfo(ColorInfoBean colorInfo) {
            this.colorInfo = colorInfo;
        }

        public String getColorName() {
            return colorName;
        }

        public void setColorName(String colorName) {
            this.colorName = colorName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSampleType() {
            return sampleType;
        }

        public void setSampleType(int sampleType) {
            this.sampleType = sampleType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Must stay Serializable, or serializing a DataBean with a non-null colorInfo throws
         * NotSerializableException. Every field is a string, so a numeric JSON value such as 12.5
         * arrives as "12.5".
         */
        public static class ColorInfoBean implements Serializable {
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

            public String getCValue() {
                return cValue;
            }

            public void setCValue(String cValue) {
                this.cValue = cValue;
            }

            public String getColor31() {
                return color31;
            }

            public void setColor31(String color31) {
                this.color31 = color31;
            }

            public String getHValue() {
                return hValue;
            }

            public void setHValue(String hValue) {
                this.hValue = hValue;
            }

            public String getLValue() {
                return lValue;
            }

            public void setLValue(String lValue) {
                this.lValue = lValue;
            }

            public String getLightSrc() {
                return lightSrc;
            }

            public void setLightSrc(String lightSrc) {
                this.lightSrc = lightSrc;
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

            public String getRgbR() {
                return rgbR;
            }

            public void setRgbR(String rgbR) {
                this.rgbR = rgbR;
            }
        }
    }
}
