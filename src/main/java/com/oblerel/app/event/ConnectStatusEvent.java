/*
 * Holds one connection flag, set at construction and replaceable through the setter.
 */
package com.oblerel.app.event;

/**
 * @Description: 连接状态事件
 */
public class ConnectStatusEvent {
    private boolean isConnect;

    public ConnectStatusEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }
}
