package com.oblerel.app.bean;

/**
 * A row of user/getEngineerList or user/getCustomerList (data.engineerList): a staff member, whose
 * mobile is their chat id; select marks the row chosen on screen.
 */
public class EngineerBean {
    private String mobile;
    private String nickName;
    private boolean select;

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
