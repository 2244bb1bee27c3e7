/*
 * Callback for the device list, given the BTH entry that was tapped.
 */
package com.oblerel.app.utils;

import com.oblerel.app.bean.model.BTH;

/**
 * 设备列表点击事件
 */
public interface OnDeviceClickListener {
    void onDeviceClick(BTH bth);
}
