/*
 * Decodes a list of saved formula records from JSON with Gson. parse returns a message and a list
 * of DataBean entries. Each entry holds a record's ids, name, two counts, L, a, b and RGB values,
 * fabric, creation date, light names and recipe products. Fields are filled by reflection under
 * their own names, and absent keys leave null or 0. Unlike FormulaBean, none of these classes
 * implements Serializable.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;
import com.oblerel.app.bean.model.RecoderDetailBean.DataBean.ProductsBean;

import java.util.List;

public class FormulaRecordListBean {
    private String message;
    /**
     * Null when the response lacks "data", and an empty list for an empty JSON array, so callers
     * need both checks.
     */
    private List<DataBean> data;
    /**
     * A fresh Gson is built on each call. Null or empty input returns null, and malformed JSON
     * throws JsonSyntaxException.
     */
    public static FormulaRecordListBean parse(String jsonStr) {
        return new Gson().fromJson(jsonStr, FormulaRecordListBean.class);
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

    public static class DataBean {
        private String formulaUserId;
        private String formulaId;
        private String formulaName;
        /**
         * Both counts are ints, so a missing key reads as 0. The field name formuListNum is also
         * the exact JSON key it is read from.
         */
        private int formulaNum;
        private int formuListNum;
        private String lValue;
        private String aValue;
        private String bvalue;
        /**
         * Colour channels are read from the keys rRgb, gRgb and bRgb, not the rgbR-style keys of
         * FormulaBean.
         */
        private String rRgb;
        private String gRgb;
        private String bRgb;
        private String fabrics;
        /**
         * Kept as the raw string from the JSON; no date parsing happens here.
         */
        private String createDate;
        private String formulaWayId;
        /**
         * Light names as plain strings; null if the key is absent.
         */
        private List<String> lights;
        /**
         * Uses the same ProductsBean type as FormulaListBean.products, so a product entry decodes
         * the same way in both responses.
         */
        private List<ProductsBean> products;

        public String getFormulaWayId() {
            return formulaWayId;
        }

        public void setFormulaWayId(String formulaWayId) {
            this.formulaWayId = formulaWayId;
        }

        public String getFormulaId() {
            return formulaId;
        }

        public void setFormulaId(String formulaId) {
            this.formulaId = formulaId;
        }

        public String getFormulaName() {
            return formulaName;
        }

        public void setFormulaName(String formulaName) {
            this.formulaName = formulaName;
        }

        public String getFormulaUserId() {
            return formulaUserId;
        }

        public void setFormulaUserId(String formulaUserId) {
            this.formulaUserId = formulaUserId;
        }

        public int getFormulaNum() {
            return formulaNum;
        }

        public void setFormulaNum(int formulaNum) {
            this.formulaNum = formulaNum;
        }

        public int getFormuListNum() {
            return formuListNum;
        }

        public void setFormuListNum(int formuListNum) {
            this.formuListNum = formuListNum;
        }

        public String getLValue() {
            return lValue;
        }

        public void setLValue(String lValue) {
            this.lValue = lValue;
        }

        public String getAValue() {
            return aValue;
        }

        public void setAValue(String aValue) {
            this.aValue = aValue;
        }

        public String getBvalue() {
            return bvalue;
        }

        public void setBvalue(String bvalue) {
            this.bvalue = bvalue;
        }

        public String getRRgb() {
            return rRgb;
        }

        public void setRRgb(String rRgb) {
            this.rRgb = rRgb;
        }

        public String getGRgb() {
            return gRgb;
        }

        public void setGRgb(String gRgb) {
            this.gRgb = gRgb;
        }

        public String getBRgb() {
            return bRgb;
        }

        public void setBRgb(String bRgb) {
            this.bRgb = bRgb;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getFabrics() {
            return fabrics;
        }

        public void setFabrics(String fabrics) {
            this.fabrics = fabrics;
        }

        public List<String> getLights() {
            return lights;
        }

        public void setLights(List<String> lights) {
            this.lights = lights;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

     }
}
