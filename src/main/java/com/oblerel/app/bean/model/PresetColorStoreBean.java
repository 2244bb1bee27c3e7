package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of color/getPresetColorStore: groups of preset colour stores.
 */
public class PresetColorStoreBean implements Serializable {
    private List<List<DataBean>> data;

    public static PresetColorStoreBean parse(String result) {
        return new Gson().fromJson(result, PresetColorStoreBean.class);
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String storeId;
        private String storeName;
        /**
         * The store's page count.
         */
        private int storeNum;

        public String getStoreId() {
            return storeId;
        }

        public int getStoreNum() {
            return storeNum;
        }

        /**
         * The label the store spinner shows.
         */
        @Override
        public String toString() {
            return storeName;
        }
    }
}
