/*
 * Reacts to a headset broadcast. It reads the plug state, device name and microphone flag from the
 * intent extras, then logs and toasts a summary. A missing int extra reads as 0, which counts as
 * false.
 */
package com.oblerel.app.ease.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hyphenate.util.EMLog;

/**
 * 耳机拔插感应
 *
 */
public class HeadsetReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    boolean state = intent.getIntExtra("state", 0) != 0;
    String headsetName = intent.getStringExtra("name");
    boolean mircophone = intent.getIntExtra("microphone", 0) != 0;
    String msg = String.format("耳机插入: %b, 有麦克风: %b", state, mircophone);
    EMLog.d("HeadsetReceiver", msg);
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }
}
