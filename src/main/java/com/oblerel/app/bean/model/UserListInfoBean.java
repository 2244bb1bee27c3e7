package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of user/findUserList: every user's chat name, avatar and nickname.
 */
public class UserListInfoBean implements Serializable {
    private List<DataBean> data;

    public static UserListInfoBean parse(String result) {
        return new Gson().fromJson(result, UserListInfoBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String hxUsername;
        private String avatar;
        private String nickName;

        public String getHxUsername() {
            return hxUsername;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
