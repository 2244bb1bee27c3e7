/*
 * Shows the splash screen, asks the server for the newest patch version, and then routes the user
 * onward. init() fetches /version/getAndroid and compares the reply with the version stored in
 * MMKV under PATCH_version. That comparison decides whether to record the version, download a
 * patch through DownloadManager, or do nothing. Every branch ends by posting a WaitingRunnable on
 * the shared handler, usually after OUT_TIME. The exception is when a downloaded patch is applied;
 * then a loading popup that cannot be dismissed stays on screen instead. WaitingRunnable closes
 * the wait dialog and opens the welcome, device or login screen depending on the first_boot flag
 * and the login state.
 */
package com.oblerel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.app.DownloadManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lxj.xpopup.XPopup;
import com.munk.app.R;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.application.TinkerManager;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.UpdateBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.LoginActivity;
import com.oblerel.app.utils.LoadingManage;
import com.oblerel.app.utils.OnLoadListener;
import com.oblerel.app.utils.TextUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SplashActivity extends BaseActivity implements OnLoadListener {

    private static final String TAG = "SplashActivity";

    /**
     * Status label that loading() updates when LoadingManage reports progress; it is looked up in
     * init().
     */
    TextView loadmsg;
    //过渡时间
    private static final int OUT_TIME = 2 * 1000;

    /**
     * Main-thread handler, created in onCreate before init() so that init()'s callbacks can post
     * to it; WaitingRunnable also uses it.
     */
    Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cutout mode only exists from API 28, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //隐藏导航栏，布局延伸到全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            //将状态栏和导航栏设置成透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // Called after super.onCreate but before setContentView, so the layout inflates with the
        // Splash style.
        setTheme(R.style.Splash);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        // init() starts the version request before Fresco, the IM client and MMKV are initialised
        // below; MMKV is only touched inside the request callback.
        init();
        Fresco.initialize(this);
        //环信IM初始化
        OblerelApplication.getInstance().initIM(this);
        String root = MMKV.initialize(this);
        System.out.println("mmkv root: " + root);
    }

    /**
     * Logs into the IM account. On success it loads cached groups and conversations, refreshes
     * joined groups from the server and enables offline push; each of those failures only prints a
     * stack trace. Login errors are ignored, so navigation never waits on or depends on this call.
     */
    private void IMLogin(String userName, String password) {
        //环信IM登录
        EMClient.getInstance().login(userName, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // 开启离线推送
                try {
                    EMClient.getInstance().pushManager().enableOfflinePush();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // Do nothing
            }
        });
    }

    private void init() {
        LoadingManage.init();
        loadmsg = (TextView) findViewById(R.id.txtivew_loading);
        //初始化并弹出等待框
        showWaitDialog();
        // Sent empty; this request passes no parameters.
        HashMap<String, String> param = new HashMap<>();
 // 补丁文件地址及名称
        String downloadurl = Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + "patch_signed_7zip.apk";

        // Makes sure the public Downloads directory exists so DownloadManager can write the patch
        // there.
        File file1 = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        if (!file1.exists()){

            file1.mkdirs();
        }
        // The same path DownloadManager writes to below. It is used to delete a stale patch and to
        // test whether the new one has arrived.
        File file = new File(downloadurl);
        //请求version/getAndroid接口，获取最新补丁包版本信息
        HttpClientUtil.getDataParam("/version/getAndroid", param, new JsonResponse() {
            @Override
            public void success(String json) {
                UpdateBean bean = new Gson().fromJson(json, UpdateBean.class);
                // From here on, handler, Log and UI work run on the main thread. The Gson parsing
                // above runs on whichever thread delivers the callback.
                runOnUiThread(() -> {
                    //当补丁包接口返回成功时，进行版本比对
                    if ("true".equals(bean.getCode())) {
                        // bean.getData() and its version info are read without null checks, so the
                        // success path expects them whenever code is "true".
                        String nowVersionName = bean.getData().getVersionInfo().getVersion();
                        String nowUrl = bean.getData().getVersionInfo().getUrl();
                        String patch_version = MMKV.defaultMMKV().decodeString("PATCH_version");
                        Log.e(TAG, "success: version:"+nowVersionName+",url"+nowUrl+",patch_version"+patch_version);
                        // No stored version: the server's version is saved as the baseline and no
                        // patch is fetched, so the very first run never downloads.
                        if (TextUtil.isEmpty(patch_version)) {
                            //当前补丁包版本未保存（作为第一次处理），只记录版本号
                            MMKV.defaultMMKV().putString("PATCH_version", nowVersionName);
                            handler.postDelayed(new WaitingRunnable(SplashActivity.this), OUT_TIME);
                        } else if (Float.valueOf(nowVersionName) > Float.valueOf(patch_version)) {
                            Log.e(TAG, "success: \u5f00\u59cb\u8fdb\u884c\u8865\u4e01\u5305\u66f4\u65b0");
                            // Deleting the old file first stops the later exists() check from
                            // seeing a previous download.
                            if (file.exists()){
                                Log.e(TAG, "success: file.exists():"+file.exists());
                                file.delete();
                            }
                            Uri uri=Uri.parse(nowUrl);
                            DownloadManager.Request request= null;
                            request = new DownloadManager.Request(uri);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"patch_signed_7zip.apk");
                            DownloadManager mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            // enqueue returns at once and the download continues in the
                            // background; completion is only inferred by checking the file below.
                            mDownloadManager.enqueue(request);
                            Environment.getDownloadCacheDirectory().getAbsolutePath();


                            // After OUT_TIME the file is checked once. If it exists, the stored
                            // version is advanced and the path is passed to
                            // TinkerManager.loadPatch. Otherwise navigation continues and the
                            // stored version stays unchanged, so the next launch compares against
                            // the old one again.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "success: file.exists():"+file.exists());
                                    if (file.exists()) {
                                        Log.e(TAG, "success: file.exists():"+file.exists());
                                        //记录此次补丁包的版本号
                                        MMKV.defaultMMKV().putString("PATCH_version", nowVersionName);
                                        //补丁包下载完成后修复，并提醒用户重启应用
                                        TinkerManager.loadPatch(downloadurl);
                                            Log.e(TAG, "success: loadPatch");
                                            // The popup ignores outside touches and no
                                            // WaitingRunnable is posted on this path, so the app
                                            // stays on this screen.
                                            XPopup.Builder builder = new XPopup.Builder(SplashActivity.this);
                                            builder.dismissOnTouchOutside(false)
                                                    .asLoading("\u6b63\u5728\u4fee\u590d...\u5b8c\u6210\u4e4b\u540e\u8bf7\u91cd\u65b0\u6253\u5f00App")
                                                    .show();
                                    } else {
                                        handler.post(new WaitingRunnable(SplashActivity.this));
                                    }
                                }
                            }, OUT_TIME);
                        } else {
                            Log.e(TAG, "success: \u8865\u4e01\u5305\u7248\u672c\u4e0d\u591f,\u4e0d\u9700\u8981\u66f4\u65b0");
                            handler.postDelayed(new WaitingRunnable(SplashActivity.this), OUT_TIME);
                        }
                    } else {
                        // Any code other than "true" skips patching and moves on after the normal
                        // delay.
                        handler.postDelayed(new WaitingRunnable(SplashActivity.this), OUT_TIME);
                    }
                });
            }

            @Override
            public void fail(String json) {
                // A failed request still moves on to navigation after OUT_TIME, so the splash
                // screen never blocks on the network.
                runOnUiThread(() -> {
                    Log.e("\u66f4\u65b0", "fail: " + json);
                    handler.postDelayed(new WaitingRunnable(SplashActivity.this), OUT_TIME);
                });
            }
        });
    }

    private void doloading() {
        LoadingManage.setOnLoadListener(this);
        LoadingManage.load("\u5f00\u59cb\u521d\u59cb\u5316", false);
        LoadingManage.loadconfig();
        LoadingManage.checkNet();
        LoadingManage.checkupload();
        LoadingManage.success();
    }
    @Override
    public void loading(String waite, boolean isError) {
        // isError is not used; every message, errors included, simply replaces the label text.
        loadmsg.setText(waite);
    }

    /**
     * A non-static inner class, so it can reach the activity's handler, hideWaitDialog and
     * startActivity. The weak reference is only used for the null and isFinishing checks.
     */
    class WaitingRunnable implements Runnable {

        WeakReference<SplashActivity> homeActivityWeakReference;

        public WaitingRunnable(SplashActivity splashActivity) {
            homeActivityWeakReference = new WeakReference<>(splashActivity);
        }

        @Override
        public void run() {
            // If the activity has been collected or is finishing, no screen is started.
            if (homeActivityWeakReference.get() != null) {
                if (homeActivityWeakReference.get().isFinishing()) {
                    handler.removeCallbacks(this::run);
                    return;
                }
                hideWaitDialog();
                // first_boot defaults to true when unset. WelComeActivity writes false when it is
                // created, so the guide is shown only until it has been opened once.
                if (SPUtils.getInstance().getBoolean("first_boot", true)) {
                    Intent intent = new Intent(SplashActivity.this, WelComeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 判断登陆状态进行跳转,只有在第一次install启动后才会进到引导界面
                    // 已登录跳转设备页
                    // 未登录跳转login
                    if (OblerelApplication.getInstance().hasLogin()) {
                        User user = OblerelApplication.getInstance().getUser_2();
                        // 有环信账号信息时登录IM
                        if (!StringUtils.isEmpty(user.getHxUsername()) || !StringUtils.isEmpty(user.getHxPassword())) {
                            IMLogin(user.getHxUsername(), user.getHxPassword());
                        }
                        Intent intent = new Intent(SplashActivity.this, DeviceActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }

    }

}
