/*
 * Decodes a verification-code response into public fields with Gson; parse returns null on empty
 * input.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

public class GetCodeBean {

    public String successDesc;
    public DataBean data;

    public static class DataBean {
        public String verifyCode;
    }

    public static GetCodeBean parse(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, GetCodeBean.class);
    }
}
