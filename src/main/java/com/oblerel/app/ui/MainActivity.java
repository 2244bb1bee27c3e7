/*
 * Splash screen that shows a wait dialog and loading text while the LoadingManage steps run. After
 * one second it opens DeviceActivity if a user is logged in, otherwise LoginActivity, and finishes
 * itself.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.LoadingManage;
import com.oblerel.app.utils.OnLoadListener;

public class MainActivity extends BaseActivity implements OnLoadListener {
    TextView loadmsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The full-screen flag hides the status bar on the splash screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // init must run before doloading, because it assigns loadmsg, which the loading callback
        // writes to.
        init();
        doloading();
    }

    private void init() {
        LoadingManage.init();
        loadmsg = findViewById(R.id.txtivew_loading);
        showWaitDialog();
        // The fixed 1000 ms delay runs on the main thread. finish keeps Back from returning to the
        // splash.
        loadmsg.postDelayed(() -> {
            hideWaitDialog();
            if (OblerelApplication.getInstance().hasLogin()) {
                startActivity(new Intent(this, DeviceActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }, 1000);
    }

    /**
     * 依次执行初始化加载步骤
     */
    private void doloading() {
        LoadingManage.setOnLoadListener(this);
        LoadingManage.load("开始初始化", false);
        LoadingManage.loadconfig();
        LoadingManage.checkNet();
        LoadingManage.checkupload();
        LoadingManage.success();
    }

    /**
     * 回调更新加载文字
     *
     * @param value 更改的文字
     */
    @Override
    public void loading(String value, boolean isFailedMode) {
        // Only the text is shown; isFailedMode has no effect here.
        loadmsg.setText(value);
    }


}
