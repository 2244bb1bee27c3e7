package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Every fastness item of a fabric (formula/findSolidityListByFabricsId); select marks the rows the
 * user ticks on the screen.
 */
public class LaoDuBean {

    private List<DataBean> data;

    public static LaoDuBean parse(String json) {
        return new Gson().fromJson(json, LaoDuBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String httpFastnessId;
        private String fastnessName;
        private boolean select;

        public String getHttpFastnessId() {
            return httpFastnessId;
        }

        public String getFastnessName() {
            return fastnessName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
