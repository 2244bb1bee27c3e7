/*
 * isError is true when a step failed, as when no network is connected.
 */
package com.oblerel.app.utils;

/**
 * Receives the text of each loading step (LoadingManage).
 */
public interface OnLoadListener {
    void loading(String msg, boolean isError);
}
