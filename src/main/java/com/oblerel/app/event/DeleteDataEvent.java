package com.oblerel.app.event;

/**
 * @Description: 清空仪器数据事件
 * type 0 请求清空；结果 1 成功，2 失败，3 没有数据，4 超时
 */
public class DeleteDataEvent {
    private int type;

    public DeleteDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
