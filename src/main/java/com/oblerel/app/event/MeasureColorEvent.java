/*
 * Pairs an information string with a success flag, both fixed at construction and read back only
 * through getters.
 */
package com.oblerel.app.event;

/**
 * Description:蓝牙测色广播事件
 */
public class MeasureColorEvent {
    private String eventInfo;
    private boolean isSuccess;

    public MeasureColorEvent(String eventInfo, boolean isSuccess) {
        this.eventInfo = eventInfo;
        this.isSuccess = isSuccess;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
