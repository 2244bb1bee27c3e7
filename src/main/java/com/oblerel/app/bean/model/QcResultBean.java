/*
 * Turns a JSON text into a tree of plain objects through Gson, and exposes every value through
 * getters and setters. parse builds the root. The root's data node holds report-level string
 * values and two lists: batch entries, each with its own result and lightsrc sublists, and graph
 * entries, each with min/max strings and a list of items. Gson fills fields by their declared
 * names, so JSON keys must match field names exactly, whatever the accessor names say. Every node
 * implements Serializable, so a parsed tree can be handed on through Java serialization as it is.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree; Gson fills only its two fields and ignores any other top-level key. No
 * serialVersionUID is declared here or in any nested class, so adding, removing or retyping a
 * field changes the computed id, and streams written before the change can no longer be read.
 */
public class QcResultBean implements Serializable {

    /**
     * Stays null when the JSON has no message key.
     */
    private String message;
    /**
     * Null when the data key is absent or JSON null, so callers must check it before walking down
     * to the lists.
     */
    private DataBean data;

    /**
     * Creates a new Gson on each call and reads the whole text in one pass. Malformed JSON makes
     * Gson throw JsonSyntaxException instead of returning a partial object, and a null res yields
     * null.
     */
    public static QcResultBean parse(String res) {
        return new Gson().fromJson(res, QcResultBean.class);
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
     * Declared static, so Gson can create it without an instance of QcResultBean; the same holds
     * for every nested type below.
     */
    public static class DataBean implements Serializable{

        private String reportId;
        private String reportName;
        /**
         * The only primitive field in the tree. A missing key leaves it 0, and a JSON value that
         * cannot be read as an int makes parse throw; every other scalar field here is a String.
         */
        private int reportBatchNum;
        /**
         * Kept as a String despite the Num suffix: Gson accepts either a JSON string or a number
         * here and stores its text, so numeric use needs parsing first.
         */
        private String isPassNum;
        private String labLVal;
        private String labAVal;
        private String labBVal;
        private String labCVal;
        private String labHVal;
        /**
         * Declared in R, B, G order; order has no effect on Gson, which maps each key by name.
         */
        private String rgbRVal;
        private String rgbBVal;
        private String rgbGVal;
        /**
         * Null rather than empty when the key is missing. Each element is one batch that carries
         * its own nested result and lightsrc lists.
         */
        private List<DtoQcReportBatchListsBean> dtoQcReportBatchLists;
        /**
         * Separate from the batch list and not linked to it by any field, so matching a graph to a
         * batch, for example by lightsrcName, is up to the caller.
         */
        private List<DtoQcReportLabchGraphListsBean> dtoQcReportLabchGraphLists;

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public String getReportName() {
            return reportName;
        }

        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public int getReportBatchNum() {
            return reportBatchNum;
        }

        public void setReportBatchNum(int reportBatchNum) {
            this.reportBatchNum = reportBatchNum;
        }

        public String getIsPassNum() {
            return isPassNum;
        }

        public void setIsPassNum(String isPassNum) {
            this.isPassNum = isPassNum;
        }

        public String getLabLVal() {
            return labLVal;
        }

        public void setLabLVal(String labLVal) {
            this.labLVal = labLVal;
        }

        public String getLabAVal() {
            return labAVal;
        }

        public void setLabAVal(String labAVal) {
            this.labAVal = labAVal;
        }

        public String getLabBVal() {
            return labBVal;
        }

        public void setLabBVal(String labBVal) {
            this.labBVal = labBVal;
        }

        public String getLabCVal() {
            return labCVal;
        }

        public void setLabCVal(String labCVal) {
            this.labCVal = labCVal;
        }

        public String getLabHVal() {
            return labHVal;
        }

        public void setLabHVal(String labHVal) {
            this.labHVal = labHVal;
        }

        public String getRgbRVal() {
            return rgbRVal;
        }

        public void setRgbRVal(String rgbRVal) {
            this.rgbRVal = rgbRVal;
        }

        public String getRgbBVal() {
            return rgbBVal;
        }

        public void setRgbBVal(String rgbBVal) {
            this.rgbBVal = rgbBVal;
        }

        public String getRgbGVal() {
            return rgbGVal;
        }

        public void setRgbGVal(String rgbGVal) {
            this.rgbGVal = rgbGVal;
        }

        public List<DtoQcReportBatchListsBean> getDtoQcReportBatchLists() {
            return dtoQcReportBatchLists;
        }

        public void setDtoQcReportBatchLists(List<DtoQcReportBatchListsBean> dtoQcReportBatchLists) {
            this.dtoQcReportBatchLists = dtoQcReportBatchLists;
        }

        public List<DtoQcReportLabchGraphListsBean> getDtoQcReportLabchGraphLists() {
            return dtoQcReportLabchGraphLists;
        }

        public void setDtoQcReportLabchGraphLists(List<DtoQcReportLabchGraphListsBean> dtoQcReportLabchGraphLists) {
            this.dtoQcReportLabchGraphLists = dtoQcReportLabchGraphLists;
        }

        /**
         * One batch of the report, read by Gson from each element of dtoQcReportBatchLists.
         */
        public static class DtoQcReportBatchListsBean implements Serializable{

            private String qcReportBatchId;
            private String reportBatchName;
            /**
             * A String, not a boolean, so checks must compare text. A JSON true would be stored as
             * the text "true".
             */
            private String isPass;
            /**
             * Each element is one entry of this batch; null when the key is missing.
             */
            private List<DtoQcReportResultListsBean> dtoQcReportResultLists;
            /**
             * Each element holds one set of d-prefixed strings for this batch; null when the key
             * is missing.
             */
            private List<DtoQcReportLightsrcListsBean> dtoQcReportLightsrcLists;

            public String getQcReportBatchId() {
                return qcReportBatchId;
            }

            public void setQcReportBatchId(String qcReportBatchId) {
                this.qcReportBatchId = qcReportBatchId;
            }

            public String getReportBatchName() {
                return reportBatchName;
            }

            public void setReportBatchName(String reportBatchName) {
                this.reportBatchName = reportBatchName;
            }

            public String getIsPass() {
                return isPass;
            }

            public void setIsPass(String isPass) {
                this.isPass = isPass;
            }

            public List<DtoQcReportResultListsBean> getDtoQcReportResultLists() {
                return dtoQcReportResultLists;
            }

            public void setDtoQcReportResultLists(List<DtoQcReportResultListsBean> dtoQcReportResultLists) {
                this.dtoQcReportResultLists = dtoQcReportResultLists;
            }

            public List<DtoQcReportLightsrcListsBean> getDtoQcReportLightsrcLists() {
                return dtoQcReportLightsrcLists;
            }

            public void setDtoQcReportLightsrcLists(List<DtoQcReportLightsrcListsBean> dtoQcReportLightsrcLists) {
                this.dtoQcReportLightsrcLists = dtoQcReportLightsrcLists;
            }

            /**
             * One entry inside a batch, tagged by lightsrcName. It repeats the report-level lab
             * and rgb string fields, so each entry carries its own copy of those values and has no
             * link back to DataBean.
             */
            public static class DtoQcReportResultListsBean implements Serializable{

                private String lightsrcName;
                /**
                 * Separate from the batch's own isPass, which Gson reads independently from the
                 * enclosing object.
                 */
                private String isPass;
                private String labLVal;
                private String labAVal;
                private String labBVal;
                private String labCVal;
                private String labHVal;
                private String rgbRVal;
                private String rgbGVal;
                private String rgbBVal;

                public String getLightsrcName() {
                    return lightsrcName;
                }

                public void setLightsrcName(String lightsrcName) {
                    this.lightsrcName = lightsrcName;
                }

                public String getIsPass() {
                    return isPass;
                }

                public void setIsPass(String isPass) {
                    this.isPass = isPass;
                }

                public String getLabLVal() {
                    return labLVal;
                }

                public void setLabLVal(String labLVal) {
                    this.labLVal = labLVal;
                }

                public String getLabAVal() {
                    return labAVal;
                }

                public void setLabAVal(String labAVal) {
                    this.labAVal = labAVal;
                }

                public String getLabBVal() {
                    return labBVal;
                }

                public void setLabBVal(String labBVal) {
                    this.labBVal = labBVal;
                }

                public String getLabCVal() {
                    return labCVal;
                }

                public void setLabCVal(String labCVal) {
                    this.labCVal = labCVal;
                }

                public String getLabHVal() {
                    return labHVal;
                }

                public void setLabHVal(String labHVal) {
                    this.labHVal = labHVal;
                }

                public String getRgbRVal() {
                    return rgbRVal;
                }

                public void setRgbRVal(String rgbRVal) {
                    this.rgbRVal = rgbRVal;
                }

                public String getRgbGVal() {
                    return rgbGVal;
                }

                public void setRgbGVal(String rgbGVal) {
                    this.rgbGVal = rgbGVal;
                }

                public String getRgbBVal() {
                    return rgbBVal;
                }

                public void setRgbBVal(String rgbBVal) {
                    this.rgbBVal = rgbBVal;
                }
            }

            /**
             * Same field set as DtoQcReportLightsrcListListBean in a different order. The two are
             * distinct types, so a list of one cannot be assigned to a list of the other without
             * copying each element.
             */
            public static class DtoQcReportLightsrcListsBean  implements Serializable{

                private String lightsrcName;
                private String dl;
                private String da;
                private String db;
                private String dc;
                private String dh;
                /**
                 * Read from a key spelled exactly decmc21.
                 */
                private String decmc21;
                private String de;
                /**
                 * Like every field in this class, a String whatever the JSON gives, so any
                 * arithmetic needs parsing first.
                 */
                private String wgt;
                private String mi;

                public String getLightsrcName() {
                    return lightsrcName;
                }

                public void setLightsrcName(String lightsrcName) {
                    this.lightsrcName = lightsrcName;
                }

                public String getDl() {
                    return dl;
                }

                public void setDl(String dl) {
                    this.dl = dl;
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

                public String getDecmc21() {
                    return decmc21;
                }

                public void setDecmc21(String decmc21) {
                    this.decmc21 = decmc21;
                }

                public String getDe() {
                    return de;
                }

                public void setDe(String de) {
                    this.de = de;
                }

                public String getWgt() {
                    return wgt;
                }

                public void setWgt(String wgt) {
                    this.wgt = wgt;
                }

                public String getMi() {
                    return mi;
                }

                public void setMi(String mi) {
                    this.mi = mi;
                }
            }
        }

        /**
         * One graph entry: a graphType, min/max bounds for five d-prefixed values, a lightsrcName
         * and a list of items.
         */
        public static class DtoQcReportLabchGraphListsBean implements Serializable{

            private String graphType;
            /**
             * Bounds arrive as strings. Turning a pair such as dlMin and dlMax into a numeric
             * range is left to the caller, and a null or non-numeric value makes any such parse
             * fail.
             */
            private String dlMin;
            private String dlMax;
            private String daMin;
            private String daMax;
            private String dbMin;
            private String dbMax;
            /**
             * Gson reads the key dCMin here because it maps by field name; the getter name
             * getDCMin plays no part in the mapping.
             */
            private String dCMin;
            private String dCMax;
            private String dHMin;
            private String dHMax;
            private String lightsrcName;
            /**
             * Null when the key is missing. Each element carries its own lightsrcName, separate
             * from the one on this graph entry.
             */
            private List<DtoQcReportLightsrcListListBean> dtoQcReportLightsrcListList;

            public String getLightsrcName() {
                return lightsrcName;
            }

            public void setLightsrcName(String lightsrcName) {
                this.lightsrcName = lightsrcName;
            }

            public String getDlMin() {
                return dlMin;
            }

            public void setDlMin(String dlMin) {
                this.dlMin = dlMin;
            }

            public String getDlMax() {
                return dlMax;
            }

            public void setDlMax(String dlMax) {
                this.dlMax = dlMax;
            }

            public String getDaMin() {
                return daMin;
            }

            public void setDaMin(String daMin) {
                this.daMin = daMin;
            }

            public String getDaMax() {
                return daMax;
            }

            public void setDaMax(String daMax) {
                this.daMax = daMax;
            }

            public String getDbMin() {
                return dbMin;
            }

            public void setDbMin(String dbMin) {
                this.dbMin = dbMin;
            }

            public String getDbMax() {
                return dbMax;
            }

            public void setDbMax(String dbMax) {
                this.dbMax = dbMax;
            }

            public String getDCMin() {
                return dCMin;
            }

            public void setDCMin(String dCMin) {
                this.dCMin = dCMin;
            }

            public String getDCMax() {
                return dCMax;
            }

            public void setDCMax(String dCMax) {
                this.dCMax = dCMax;
            }

            public String getDHMin() {
                return dHMin;
            }

            public void setDHMin(String dHMin) {
                this.dHMin = dHMin;
            }

            public String getDHMax() {
                return dHMax;
            }

            public void setDHMax(String dHMax) {
                this.dHMax = dHMax;
            }

            public String getGraphType() {
                return graphType;
            }

            public void setGraphType(String graphType) {
                this.graphType = graphType;
            }

            public List<DtoQcReportLightsrcListListBean> getDtoQcReportLightsrcListList() {
                return dtoQcReportLightsrcListList;
            }

            public void setDtoQcReportLightsrcListList(List<DtoQcReportLightsrcListListBean> dtoQcReportLightsrcListList) {
                this.dtoQcReportLightsrcListList = dtoQcReportLightsrcListList;
            }

            /**
             * One item of a graph entry's list, with the same string fields as
             * DtoQcReportLightsrcListsBean.
             */
            public static class DtoQcReportLightsrcListListBean implements Serializable{

                private String dl;
                private String da;
                private String db;
                private String dc;
                private String dh;
                private String decmc21;
                private String de;
                private String wgt;
                private String mi;
                private String lightsrcName;

                public String getLightsrcName() {
                    return lightsrcName;
                }

                public void setLightsrcName(String lightsrcName) {
                    this.lightsrcName = lightsrcName;
                }

                public String getDl() {
                    return dl;
                }

                public void setDl(String dl) {
                    this.dl = dl;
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

                public String getDecmc21() {
                    return decmc21;
                }

                public void setDecmc21(String decmc21) {
                    this.decmc21 = decmc21;
                }

                public String getDe() {
                    return de;
                }

                public void setDe(String de) {
                    this.de = de;
                }

                public String getWgt() {
                    return wgt;
                }

                public void setWgt(String wgt) {
                    this.wgt = wgt;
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
}
