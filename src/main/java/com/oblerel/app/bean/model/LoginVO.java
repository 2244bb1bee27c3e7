package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Reply of the login calls: the user in data.userInfo.
 */
public class LoginVO implements Serializable {
    private DataBean data;

    public static LoginVO parse(String result) {
        return new Gson().fromJson(result, LoginVO.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private User userInfo;

        public User getUserInfo() {
            return userInfo;
        }
    }
}
