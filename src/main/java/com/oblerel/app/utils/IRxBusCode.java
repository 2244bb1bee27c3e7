/*
 * Integer codes that tag kinds of bus messages; each value is distinct.
 */
package com.oblerel.app.utils;

public interface IRxBusCode {
    /**
     * 消息
     */
    int MESSAGE = 90001;
    /**
     * 连接状态
     */
    int CONNECT_STATUS = 90002;

    int GEXING_DATA = 90003;
}
