package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The fastness items the user picked for a fabric (formula/findByFabricsUserId); the formula
 * screens keep each item's chosen level in selectNum.
 */
public class FabricsLaoDuBean {

    private List<DataBean> data;

    public static FabricsLaoDuBean parse(String json) {
        return new Gson().fromJson(json, FabricsLaoDuBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String solidityName;
        /**
         * 1 high only, 2 high and medium, 0 any level.
         */
        private int selectNum;

        public String getSolidityName() {
            return solidityName;
        }

        public int getSelectNum() {
            return selectNum;
        }

        public void setSelectNum(int selectNum) {
            this.selectNum = selectNum;
        }
    }
}
