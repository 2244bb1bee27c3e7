package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of color/getColorStoreName: the user's colour stores.
 */
public class StoreColorBean implements Serializable {
    private List<DataBean> data;

    public static StoreColorBean parse(String result) {
        return new Gson().fromJson(result, StoreColorBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String storeId;
        private String storeName;
        private String comment;
        /**
         * The store's page count.
         */
        private int storeNum;
        /**
         * Whether the row of the edit list is slid open (kept here, not sent).
         */
        private boolean open;

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getComment() {
            return comment;
        }

        public int getStoreNum() {
            return storeNum;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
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
