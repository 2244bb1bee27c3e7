package com.oblerel.app.event;

/**
 * @Description: 读取仪器记录请求事件
 * type 0: 统计 startTime 至 endTime（"yyyy-MM-dd HH:mm:ss"）的记录数；type 1: 读取第 index 页（从 0 起）
 */
public class DeviceReadEvent {
    private String startTime;
    private String endTime;
    private int index;
    private int type;

    public DeviceReadEvent(String startTime, String endTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    public DeviceReadEvent(int index, int type) {
        this.index = index;
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }
}
