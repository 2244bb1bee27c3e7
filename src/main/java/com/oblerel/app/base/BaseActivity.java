/*
 * Gives every screen a shared lifecycle. onCreate styles the status bar, adds the activity to the
 * application's list and registers it on the main bus. onResume and onPause register and
 * unregister it on the front bus. onDestroy undoes the creation steps and closes the wait dialog.
 * Subclasses that override these must call super.
 */
package com.oblerel.app.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.utils.BusUtil;

/**
 * Base of the app's screens: tracks itself in the application, receives otto bus events in its
 * {@code @Subscribe} methods while it lives (those of the front bus only while it is in front), and
 * owns the wait dialog.
 */
public class BaseActivity extends FragmentActivity {
    private LoadingPopupView waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white colour and the dark-icon flag go together, because light icons would not show
        // on a white bar.
        if (isDefaultStatusBar()) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        OblerelApplication.getInstance().addActivity_(this);
        BusUtil.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusUtil.getFront().register(this);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause means no front-bus event reaches a screen that is
        // leaving the front.
        BusUtil.getFront().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate did, in reverse order, so the bus registration and the application
        // list entry do not outlive the activity.
        BusUtil.getInstance().unregister(this);
        OblerelApplication.getInstance().removeActivity_(this);
        // Dismissing here keeps the popup from outliving the activity it belongs to.
        hideWaitDialog();
        super.onDestroy();
    }

    /**
     * A white status bar with dark icons; screens that colour their own top return false.
     */
    public boolean isDefaultStatusBar() {
        return true;
    }

    public void showWaitDialog() {
        // Created on first use and reused afterwards; touching outside does not close it.
        if (waitDialog == null) {
            waitDialog = new XPopup.Builder(this).dismissOnTouchOutside(false).asLoading("加载中...");
        }
        waitDialog.show();
    }

    public void hideWaitDialog() {
        // Does nothing if no dialog was ever made; one call closes it however many times show was
        // called.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
