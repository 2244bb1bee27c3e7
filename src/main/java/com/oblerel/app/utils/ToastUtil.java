/*
 * Always uses the application context, so no activity is needed.
 */
package com.oblerel.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.oblerel.app.OblerelApplication;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {

    public static void show(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(OblerelApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread the call is posted to the main looper, where the same method
            // then shows the toast.
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
        }
    }
}
