/*
 * Decodes a formula-search response from JSON with Gson. parse turns the text into a message and
 * one DataBean. The DataBean holds the target colour's L, a, b, RGB and name values and a list of
 * FormulaListBean results. Each result carries its own difference figures, per-light values,
 * recipe products typed by RecoderDetailBean's ProductsBean, and per-row difference data. Gson
 * fills fields by reflection under keys equal to the field names, so the getters and setters play
 * no part in decoding, and a key absent from the JSON leaves null, 0 or false. Java serialization
 * of the tree also needs every nested value, including the imported ProductsBean, to be
 * serializable.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;
import com.oblerel.app.bean.model.RecoderDetailBean.DataBean.ProductsBean;

import java.io.Serializable;
import java.util.List;

public class FormulaBean implements Serializable {
    private String message;
    /**
     * Stays null when the response has no "data" key or it is JSON null, so getData can return
     * null even after a successful parse.
     */
    private DataBean data;
    /**
     * Builds a fresh Gson on each call. A null or empty string yields null rather than a bean, and
     * malformed JSON throws Gson's JsonSyntaxException, so callers must handle both before reading
     * getData.
     */
    public static FormulaBean parse(String jsonStr) {
        return new Gson().fromJson(jsonStr, FormulaBean.class);
    }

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
     * Target-colour block of the response, holding the colour's own values and the candidate
     * recipes found for it.
     */
    public static class DataBean implements Serializable {
        private String ftName;
        /**
         * An int, so a missing key reads as 0, and a non-integer JSON value such as 2.5 makes
         * parse throw; nothing here ties it to the size of formulaList.
         */
        private int formulaNum;
        private String formulaId;
        /**
         * Null when the key is absent and empty when the JSON array is empty, so callers need both
         * checks before indexing.
         */
        private List<FormulaListBean> formulaList;
        /**
         * JSON keys must match these field names exactly. lValue and aValue are read from "lValue"
         * and "aValue", while bvalue is read from the lower-case "bvalue", and renaming any field
         * silently drops its value.
         */
        private String lValue;
        private String aValue;
        private String bvalue;
        /**
         * These read the keys rgbR, rgbG and rgbB, whereas FormulaRecordListBean reads rRgb, gRgb
         * and bRgb, so code that copies colour between the two beans must map the names by hand;
         * the values are text and need converting before use as numbers.
         */
        private String rgbR;
        private String rgbG;
        private String rgbB;
        private String colorname;

        public String getColorname() {
            return colorname;
        }

        public void setColorname(String colorname) {
            this.colorname = colorname;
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

        public int getFormulaNum() {
            return formulaNum;
        }

        public void setFormulaNum(int formulaNum) {
            this.formulaNum = formulaNum;
        }

        public List<FormulaListBean> getFormulaList() {
            return formulaList;
        }

        public void setFormulaList(List<FormulaListBean> formulaList) {
            this.formulaList = formulaList;
        }

        public String getFormulaId() {
            return formulaId;
        }

        public void setFormulaId(String formulaId) {
            this.formulaId = formulaId;
        }

        /**
         * One candidate recipe in formulaList, with its overall colour-difference figures held as
         * Strings and three nested lists.
         */
        public static class FormulaListBean implements Serializable {
            private String formulaWayId;//配方id
            /**
             * Gson reads a JSON number into a String field as its literal text, so these
             * difference values keep the exact digits sent and must be parsed before any numeric
             * comparison.
             */
            private String cmc11dE;
            private String cmc21dE;
            private String dmsValue;//累积光强差数
            /**
             * Per-light entries that sit beside the single dmsValue string above; null if the key
             * is absent.
             */
            private List<DmsValueListBean> dmsValueList;
            private String dedmValue;//跨光源D_E*累积平均数
            private String epLevel;//经济水平
            private String productGroupname;//配方标签
            private String deValue;
            private String dlValue;
            /**
             * da, db, dc and dh here use lower-case keys, while DtoFormulaDataListBean reads dA,
             * dB, dC and dH, so the two levels expect different key case in the JSON.
             */
            private String da;
            private String db;
            private String dc;//C*E
            private String dh;//H*E
            private String mi;
            private String productGroupId;
            /**
             * Decoded from the JSON key "isCollection", not from the accessor names isCollection
             * and setCollection; a missing key leaves false.
             */
            private boolean isCollection;
            /**
             * Element type comes from RecoderDetailBean, so changing that class changes what this
             * list decodes here and in FormulaRecordListBean.
             */
            private List<ProductsBean> products;
            private List<DtoFormulaDataListBean> dtoFormulaDataList;
            /**
             * Plain strings; null when the key is missing and empty when the JSON array is empty.
             */
            private List<String> fastness;

            public boolean isCollection() {
                return isCollection;
            }

            public void setCollection(boolean collection) {
                isCollection = collection;
            }

            public String getFormulaWayId() {
                return formulaWayId;
            }

            public void setFormulaWayId(String formulaWayId) {
                this.formulaWayId = formulaWayId;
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

            public String getMi() {
                return mi;
            }

            public void setMi(String mi) {
                this.mi = mi;
            }

            public String getProductGroupId() {
                return productGroupId;
            }

            public void setProductGroupId(String productGroupId) {
                this.productGroupId = productGroupId;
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

            public List<DmsValueListBean> getDmsValueList() {
                return dmsValueList;
            }

            public void setDmsValueList(List<DmsValueListBean> dmsValueList) {
                this.dmsValueList = dmsValueList;
            }

            /**
             * One light's entry, pairing a light name with its value, both kept as text.
             */
            public static class DmsValueListBean implements Serializable {
                private String lightName;
                private String value;

                public String getLightName() {
                    return lightName;
                }

                public void setLightName(String lightName) {
                    this.lightName = lightName;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }

            /**
             * One row of difference data. Field names such as dC and dH are also the JSON keys, so
             * their case matters when the server or a field name changes.
             */
            public static class DtoFormulaDataListBean implements Serializable {
                private String dC;
                private String cmc21dE;
                private String dH;
                private String dA;
                private String dB;
                private String mpName;
                private String dL;
                private String dE;
                private String cmc11dE;
                /**
                 * The accessors are named getMI and setMI, but Gson reads and writes this field
                 * under the key "mi", the same key FormulaListBean uses.
                 */
                private String mi;

                public String getMI() {
                    return mi;
                }

                public void setMI(String mI) {
                    this.mi = mI;
                }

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
            }
        }
    }
}
