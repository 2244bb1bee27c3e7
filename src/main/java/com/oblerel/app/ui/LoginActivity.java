/*
 * Signs a user in with either a mobile number and password or WeChat authorization, then opens
 * DeviceActivity. Both paths send a parameter map through HttpClientUtil. On a normal login
 * response, both store the parsed user info in CacheUtils under "user_info" and start a Hyphenate
 * IM login without waiting for it. The WeChat path needs api, which regToWx creates in onStart,
 * and a WxLoginEvent that carries the authorization code. Permissions are requested in onCreate,
 * and their results are handed back to PermissionsManager.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.CacheUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.munk.app.R;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.LoginVO;
import com.oblerel.app.event.WxLoginEvent;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.utils.runtimepermissions.PermissionsManager;
import com.oblerel.app.utils.runtimepermissions.PermissionsResultAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * WeChat SDK handle. It is assigned in onStart, so it is set before any click handler such as
     * Click_OtherLogin can run.
     */
    private IWXAPI api;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so api is created and registered again each time the activity
        // becomes visible.
        regToWx();
    }

    /**
     * The same app id string goes to both createWXAPI and registerApp.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", false);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    EditText editText_acc, editText_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initLayout();
        // Asks for every permission declared in the manifest. Both result callbacks are empty, so
        // a denial changes nothing on this screen.
        requestPermissions();

    }


    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {

            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    private void initLayout() {
        editText_acc = findViewById(R.id.edit_acc);
        Drawable drawable = getResources().getDrawable(R.mipmap.book);
        // setCompoundDrawables draws nothing unless bounds are set. These bounds give the icon a
        // 40 by 50 pixel box starting 30 pixels from the left.
        drawable.setBounds(30, 0, 70, 50);
        editText_acc.setCompoundDrawables(drawable, null, null, null);

        editText_pwd = findViewById(R.id.edit_pwd);
        Drawable drawable1 = getResources().getDrawable(R.mipmap.lock);
        // Uses the same bounds as the account icon, so both field icons line up.
        drawable1.setBounds(30, 0, 70, 50);
        editText_pwd.setCompoundDrawables(drawable1, null, null, null);

    }

    /**
     * A public method with one View parameter is the signature an android:onClick handler needs.
     * The other Click_ methods follow the same form.
     */
    public void Click_Login(View v) {
        login();
    }

    public void Click_Reg(View v) {
        // This screen is not finished, so returning from registration lands back here.
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void Click_OtherLogin(View v) {
        // Without the WeChat app the auth request cannot be sent, so the user only sees a toast.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(LoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // The authorization result is not handled in this method; wxLoginX receives the
            // resulting code as a WxLoginEvent.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            req.extData = "";
            api.sendReq(req);

        }
    }

    public void Click_ForgetPwd(View v) {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    public void Click_Back(View v) {
        finish();
    }

    public void Click_VCodeLong(View v) {
        startActivity(new Intent(this, VerCodeLoginActivity.class));
        // Finishing here swaps this screen for the verification-code login instead of stacking it.
        finish();
    }


    /**
     * Checks run in order (account present, account format, password present), and the first
     * failure stops with a toast. Only fully valid input reaches loadData.
     */
    private void login() {
        String account = editText_acc.getText().toString();
        String password = editText_pwd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("请输入账号");
            return;
        }
        // Accepts one of the listed prefixes followed by 8 more digits, 11 digits in all. For
        // example, 13812345678 passes, while 12012345678 fails because 12 is not a listed prefix.
        if (!RegexUtils.isMatch("^((13[0-9])|(14[5,6,7])|(15[0-3,5-9])|(16[0-9])|(17[0,1,3,5,6-8])|(18[0-9])|(19[0-9])|(147))\\d{8}$", account)) {
            ToastUtil.show("手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }
        loadData(account, password);
    }

    private void loadData(String account, String password) {
        // The wait dialog is hidden again in both callbacks, on the UI thread.
        showWaitDialog();
        Map<String, String> p = new HashMap<>();
        p.put("mobile", account);//手机号
        p.put("password", password);//密码
        HttpClientUtil.getJSONFromURLWithString("login/login", p, new JsonResponse() {
            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }

            @Override
            public void success(final String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    LoginVO vo = LoginVO.parse(result);
                    if (vo.getData() != null && vo.getData().getUserInfo() != null) {
                        CacheUtils.getInstance().put("user_info", vo.getData().getUserInfo());
                        // IM login starts when either IM credential is non-empty.
                        if (!StringUtils.isEmpty(vo.getData().getUserInfo().getHxUsername()) || !StringUtils.isEmpty(vo.getData().getUserInfo().getHxPassword())) {
                            IMLogin(vo.getData().getUserInfo().getHxUsername(), vo.getData().getUserInfo().getHxPassword());
                        }
                    }
                    // DeviceActivity opens even when the response had no data or user info. The IM
                    // login, if started, is not awaited.
                    Intent intent = new Intent(LoginActivity.this, DeviceActivity.class);
                    startActivity(intent);
                    finish();


                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Handles a WxLoginEvent from the Otto bus by sending its code to login/loginByWeixin.
     */
    @Subscribe
    public void wxLoginX(WxLoginEvent event) {
        String code = event.getCode();
        showWaitDialog();
        Map<String, String> p = new HashMap<>();
        p.put("code", code);
        HttpClientUtil.getJSONFromURLWithString("login/loginByWeixin", p, new JsonResponse() {
            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }

            @Override
            public void success(final String result) {
                // These stay empty if the JSON lacks data, userInfo, bindingState or id. The
                // exception is only printed, so the flow then takes the else branch.
                String userId = "";
                String bindingState = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    JSONObject jo = new JSONObject(data);
                    JSONObject userInfo = jo.getJSONObject("userInfo");
                    bindingState = jo.getString("bindingState");
                    userId = userInfo.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A bindingState of "1" opens the phone-binding screen with the user id as
                // BIND_USERID. This activity is not finished and stays underneath.
                if ("1".equals(bindingState)) {
                    // The lambda can only capture effectively final variables, and userId is
                    // reassigned above, so it is copied here.
                    String finalUserId = userId;
                    runOnUiThread(() -> {
                        hideWaitDialog();
                        Intent intent = new Intent(LoginActivity.this, BindPhoneAcrtivity.class);
                        intent.putExtra("BIND_USERID", finalUserId);
                        startActivity(intent);
                    });
                } else {
                    runOnUiThread(() -> {
                        hideWaitDialog();
                        // Handles the response the same way as a password login: cache the user
                        // info, start the IM login and open DeviceActivity.
                        LoginVO vo = LoginVO.parse(result);
                        if (vo.getData() != null && vo.getData().getUserInfo() != null) {
                            CacheUtils.getInstance().put("user_info", vo.getData().getUserInfo());
                            if (!StringUtils.isEmpty(vo.getData().getUserInfo().getHxUsername()) || !StringUtils.isEmpty(vo.getData().getUserInfo().getHxPassword())) {
                                IMLogin(vo.getData().getUserInfo().getHxUsername(), vo.getData().getUserInfo().getHxPassword());
                            }
                        }
                        Intent intent = new Intent(LoginActivity.this, DeviceActivity.class);
                        startActivity(intent);
                        finish();
                    });
                }
            }

        });

    }

    /**
     * Static, so it holds no reference to this activity. Its outcome affects only IM state and the
     * log.
     */
    static void IMLogin(String hxUsername, String hxPassword) {
        EMClient.getInstance().login(hxUsername, hxPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                // After IM login succeeds, locally stored groups and conversations are loaded,
                // then joined groups are fetched from the server and offline push is turned on.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // get groups from server
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // Separate try blocks mean a failure fetching groups still lets offline push be
                // enabled.
                try {
                    EMClient.getInstance().pushManager().enableOfflinePush();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                // IM login errors are only logged; the user is not told.
                Log.e("TAG", "onError: " + error + "   " + code);

            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("TAG", "onError: " + status + "   " + progress);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        // Hands the results to PermissionsManager so the request started in requestPermissions can
        // finish.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
