package com.oblerel.app.bean.model;

import java.io.Serializable;

/**
 * The logged-in user, as login returns it and as it is cached ("user_info").
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String account;
    private String mobile;
    private String nickName;
    private String avatar;
    /** "male", or anything else non-empty for female. */
    private String sexual;
    private String company;
    private String workTitle;
    /** "1" may contact customer service, "2" an engineer. */
    private String typeSta;
    private String hxUsername;
    private String hxPassword;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSexual() {
        return sexual;
    }

    /**
     * Sets the same attribute that getSexual reads.
     */
    public void setGender(String gender) {
        this.sexual = gender;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getTypeSta() {
        return typeSta;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public String getHxPassword() {
        return hxPassword;
    }
}
