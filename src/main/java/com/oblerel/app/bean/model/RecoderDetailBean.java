/*
 * Holds a message and one data node whose fields must match JSON key names if a field-based mapper
 * such as Gson fills them. The data node carries string values under names such as deValue,
 * dlValue, da and cmc21dE, one boolean flag, a list of plain strings and two lists of nested
 * entries. Unlike QcResultBean, it declares no parse method, so turning text into this object
 * happens wherever the object is built.
 */
package com.oblerel.app.bean.model;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type here is static and Serializable, so the whole tree can go through Java
 * serialization.
 */
public class RecoderDetailBean implements Serializable {

    private String message;
    /**
     * Null when no data was set or read; callers must check it first.
     */
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record of string values plus the lists below.
     */
    public static class DataBean implements Serializable {

        private String formulaWayId;
        private String ftName;
        private String productGroupname;
        private String deValue;
        private String dlValue;
        private String da;
        private String db;
        private String dc;
        private String dh;
        private String cmc21dE;
        private String cmc11dE;
        private String dmsValue;
        private String dedmValue;
        private String epLevel;
        /**
         * Spelled with a lower-case v, unlike aValue and lValue. A name-based mapper looks for the
         * key bvalue, so changing the spelling changes which key is read.
         */
        private String bvalue;
        /**
         * The accessors are getAValue and getLValue, but a field-based mapper still uses aValue
         * and lValue as the keys.
         */
        private String aValue;
        private String lValue;
        private String rgbR;
        private String rgbG;
        private String rgbB;
        /**
         * The only boolean in this tree, false unless set. The field keeps its is prefix, so
         * field-based mapping reads the key isCollection, while tools that follow the
         * isCollection()/setCollection accessor pair see a property named collection.
         */
        private boolean isCollection;
        /**
         * Plain strings with no nested type; null, not empty, when never set.
         */
        private List<String> fastness;
        private List<ProductsBean> products;
        private List<DtoFormulaDataListBean> dtoFormulaDataList;

        public boolean isCollection() {
            return isCollection;
        }

        public void setCollection(boolean collection) {
            isCollection = collection;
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

        public String getRgbR() {
            return rgbR;
        }

        public void setRgbR(String rgbR) {
            this.rgbR = rgbR;
        }

        public String getRgbG() {
            return rgbG;
        }

        public void setRgbG(String rgbG) {
            this.rgbG = rgbG;
        }

        public String getRgbB() {
            return rgbB;
        }

        public void setRgbB(String rgbB) {
            this.rgbB = rgbB;
        }

        public String getFtName() {
            return ftName;
        }

        public void setFtName(String ftName) {
            this.ftName = ftName;
        }

        public String getFormulaWayId() {
            return formulaWayId;
        }

        public void setFormulaWayId(String formulaWayId) {
            this.formulaWayId = formulaWayId;
        }

        public String getProductGroupname() {
            return productGroupname;
        }

        public void setProductGroupname(String productGroupname) {
            this.productGroupname = productGroupname;
        }

        public String getDeValue() {
            return deValue;
        }

        public void setDeValue(String deValue) {
            this.deValue = deValue;
        }

        public String getDlValue() {
            return dlValue;
        }

        public void setDlValue(String dlValue) {
            this.dlValue = dlValue;
        }

        public String getDa() {
            return da;
        }

        public void setDa(String da) {
            this.da = da;
        }

        public String getDb() {
            return db;
        }

        public void setDb(String db) {
            this.db = db;
        }

        public String getDc() {
            return dc;
        }

        public void setDc(String dc) {
            this.dc = dc;
        }

        public String getDh() {
            return dh;
        }

        public void setDh(String dh) {
            this.dh = dh;
        }

        public String getCmc21dE() {
            return cmc21dE;
        }

        public void setCmc21dE(String cmc21dE) {
            this.cmc21dE = cmc21dE;
        }

        public String getCmc11dE() {
            return cmc11dE;
        }

        public void setCmc11dE(String cmc11dE) {
            this.cmc11dE = cmc11dE;
        }

        public String getDmsValue() {
            return dmsValue;
        }

        public void setDmsValue(String dmsValue) {
            this.dmsValue = dmsValue;
        }

        public String getDedmValue() {
            return dedmValue;
        }

        public void setDedmValue(String dedmValue) {
            this.dedmValue = dedmValue;
        }

        public String getEpLevel() {
            return epLevel;
        }

        public void setEpLevel(String epLevel) {
            this.epLevel = epLevel;
        }

        public List<String> getFastness() {
            return fastness;
        }

        public void setFastness(List<String> fastness) {
            this.fastness = fastness;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public List<DtoFormulaDataListBean> getDtoFormulaDataList() {
            return dtoFormulaDataList;
        }

        public void setDtoFormulaDataList(List<DtoFormulaDataListBean> dtoFormulaDataList) {
            this.dtoFormulaDataList = dtoFormulaDataList;
        }

        /**
         * One product entry; every field is a String.
         */
        public static class ProductsBean implements Serializable {

            private String id;
            private String name;
            /**
             * concentration and unit are kept apart as text, so any arithmetic must parse
             * concentration first.
             */
            private String concentration;
            private String unit;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getConcentration() {
                return concentration;
            }

            public void setConcentration(String concentration) {
                this.concentration = concentration;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }

        /**
         * Field names capitalise their second letter (dE, dL, dC), unlike DataBean's da, db and
         * dc. A field-based mapper therefore reads keys such as dE and dC, not de or dc.
         */
        public static class DtoFormulaDataListBean implements Serializable {

            private String mi;
            private String cmc21dE;
            private String cmc11dE;
            private String dE;
            private String dC;
            private String dH;
            private String dA;
            private String dB;
            private String dL;
            /**
             * Name that tags this entry's values; it is not checked against products.
             */
            private String mpName;

            public String getMpName() {
                return mpName;
            }

            public void setMpName(String mpName) {
                this.mpName = mpName;
            }

            public String getDL() {
                return dL;
            }

            public void setDL(String dL) {
                this.dL = dL;
            }

            public String getDA() {
                return dA;
            }

            public void setDA(String dA) {
                this.dA = dA;
            }

            public String getDB() {
                return dB;
            }

            public void setDB(String dB) {
                this.dB = dB;
            }

            public String getDH() {
                return dH;
            }

            public void setDH(String dH) {
                this.dH = dH;
            }

            public String getDC() {
                return dC;
            }

            public void setDC(String dC) {
                this.dC = dC;
            }

            public String getDE() {
                return dE;
            }

            public void setDE(String dE) {
                this.dE = dE;
            }

            public String getCmc21dE() {
                return cmc21dE;
            }

            public void setCmc21dE(String cmc21dE) {
                this.cmc21dE = cmc21dE;
            }

            public String getCmc11dE() {
                return cmc11dE;
            }

            public void setCmc11dE(String cmc11dE) {
                this.cmc11dE = cmc11dE;
            }

            public String getMi() {
                return mi;
            }

            public void setMi(String mi) {
                this.mi = mi;
            }
        }
    }
}
