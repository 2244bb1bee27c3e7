/*
 * Answers Bluetooth pairing requests for the device whose address matches DeviceActivity.pairing,
 * supplying a PIN through ClsUtils without user input.
 */
package com.oblerel.app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oblerel.app.ui.activity.DeviceActivity;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("android.bluetooth.device.action.PAIRING_REQUEST"
        .equals(intent.getAction())) {
      String PIN = "1234";
      BluetoothDevice btDevice = intent
          .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      // 只应答用户在设备页选中、正在配对的仪器
      if (btDevice == null || !btDevice.getAddress().equals(DeviceActivity.pairing)) {
        // Requests for any other device are left for the system to handle.
        return;
      }
      try {
        // Stops lower-priority receivers of this ordered broadcast from also handling the request.
        abortBroadcast();
        // 自动完成配对，不弹出系统配对对话框
        if (Build.VERSION.SDK_INT >= 23) {
          // On API 23 and above the PIN is set directly.
          ClsUtils.setPin(btDevice.getClass(), btDevice, PIN);
        } else {
          ClsUtils.createBond(btDevice.getClass(), btDevice);
          ClsUtils.cancelPairingUserInput(btDevice.getClass(), btDevice);
        }
      } catch (Exception e) {
        // Failures are only logged, and the broadcast stays aborted.
        e.printStackTrace();
      }
    }
  }

}
