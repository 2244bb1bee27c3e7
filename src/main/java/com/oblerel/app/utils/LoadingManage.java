/*
 * Holds one static listener and forwards each step's message to it; callers run the steps in their
 * own order, and each step reports at once on the calling thread.
 */
package com.oblerel.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblerel.app.OblerelApplication;

/**
 * Runs the loading steps of a start screen one after another and reports each step's text to the
 * listener.
 */
public class LoadingManage {
    private static OnLoadListener listener;

    /**
     * Clears the listener, so later steps report nothing until a new one is set.
     */
    public static void init() {
        listener = null;
    }

    public static void setOnLoadListener(OnLoadListener l) {
        listener = l;
    }

    public static void load(String msg, boolean isError) {
        if (listener != null) {
            listener.loading(msg, isError);
        }
    }

    public static void loadconfig() {
        load("正在加载配置", false);
    }

    public static void checkNet() {
        ConnectivityManager cm = (ConnectivityManager) OblerelApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network or an unconnected one all report the error
        // text with isError true.
        if (info != null && info.isConnected()) {
            load("网络连接正常", false);
        } else {
            load("网络不可用，请检查网络", true);
        }
    }

    public static void checkupload() {
        load("正在检查更新", false);
    }

    public static void success() {
        load("初始化完成", false);
    }
}
