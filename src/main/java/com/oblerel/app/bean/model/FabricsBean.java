/*
 * Parses a JSON response with Gson into a code, a description and a data object holding a list of
 * fabric entries. Each entry has an id, a name, an int unit and a boolean flag. Every level is
 * Serializable, so the whole tree or a single list entry can go through Java serialization.
 * Removing Serializable from a nested class would make serializing its parent throw.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FabricsBean implements Serializable{

    private String code;
    private DataBean data;
    private String successDesc;

    /**
     * Creates a fresh Gson per call. Null or empty input gives null and malformed JSON throws, and
     * getData() or getFabricsList() may each be null.
     */
    public static FabricsBean parse(String result) {
        Gson gson = new Gson();
        FabricsBean fabricsBean = gson.fromJson(result, FabricsBean.class);
        return fabricsBean;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getSuccessDesc() {
        return successDesc;
    }

    public void setSuccessDesc(String successDesc) {
        this.successDesc = successDesc;
    }

    public static class DataBean implements Serializable{
        private List<FabricsListBean> fabricsList;

        public List<FabricsListBean> getFabricsList() {
            return fabricsList;
        }

        public void setFabricsList(List<FabricsListBean> fabricsList) {
            this.fabricsList = fabricsList;
        }

        public static class FabricsListBean implements Serializable{

            /**
             * Defaults to false when the key is absent. The accessors are isIsNewRecord and
             * setIsNewRecord, but Gson reads and writes the field isNewRecord directly.
             */
            private boolean isNewRecord;
            private String httpFabricId;
            private String name;
            private int fabricsUnit;

            public boolean isIsNewRecord() {
                return isNewRecord;
            }

            public void setIsNewRecord(boolean isNewRecord) {
                this.isNewRecord = isNewRecord;
            }

            public String getHttpFabricId() {
                return httpFabricId;
            }

            public void setHttpFabricId(String httpFabricId) {
                this.httpFabricId = httpFabricId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFabricsUnit() {
                return fabricsUnit;
            }

            public void setFabricsUnit(int fabricsUnit) {
                this.fabricsUnit = fabricsUnit;
            }
        }
    }
}
