/*
 * Decodes a list of quality-control records from JSON with Gson. parse yields a code, a message
 * and DataBean entries. Each entry holds a record id, report name and number, pass count, RGB
 * strings, measure date and user id. Every value is kept as a String, so counts and colours must
 * be converted by the caller. Fields are filled by reflection under their own names.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.util.List;

public class QcRecordListBean {

    /**
     * A String, so a numeric JSON code arrives as its text; for example, 200 becomes "200", and
     * comparisons must use equals on strings.
     */
    private String code;
    private String message;
    private List<DataBean> data;
    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON; a new
     * Gson is built on each call.
     */
    public static QcRecordListBean parse(String jsonStr) {
        return new Gson().fromJson(jsonStr, QcRecordListBean.class);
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

    public static class DataBean {
        private String qcId;
        private String reportName;
        private String reportNum;
        /**
         * Text, not an int, so parse it before any arithmetic with reportNum.
         */
        private String isPassNum;
        /**
         * The RGB channels are strings read from the keys rgbR, rgbG and rgbB and must be
         * converted before building a colour.
         */
        private String rgbR;
        private String rgbG;
        private String rgbB;
        private String measureDate;
        private String userId;

        public String getIsPassNum() {
            return isPassNum;
        }

        public void setIsPassNum(String isPassNum) {
            this.isPassNum = isPassNum;
        }

        public String getMeasureDate() {
            return measureDate;
        }

        public void setMeasureDate(String measureDate) {
            this.measureDate = measureDate;
        }

        public String getQcId() {
            return qcId;
        }

        public void setQcId(String qcId) {
            this.qcId = qcId;
        }

        public String getReportName() {
            return reportName;
        }

        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public String getReportNum() {
            return reportNum;
        }

        public void setReportNum(String reportNum) {
            this.reportNum = reportNum;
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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
