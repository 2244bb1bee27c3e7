package com.oblerel.app.event;

/**
 * @Description: 仪器记录数事件
 * status 1 成功，2 失败，3 超时
 */
public class ReadeColorF0Event {
    private int num;
    private int status;

    public ReadeColorF0Event(int num, int status) {
        this.num = num;
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }
}
