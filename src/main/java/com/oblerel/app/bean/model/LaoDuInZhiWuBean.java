package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The fastness items the user saved for a fabric (formula/findSolidityList); id is the item's
 * httpFastnessId.
 */
public class LaoDuInZhiWuBean {

    private List<DataBean> data;

    public static LaoDuInZhiWuBean parse(String json) {
        return new Gson().fromJson(json, LaoDuInZhiWuBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
