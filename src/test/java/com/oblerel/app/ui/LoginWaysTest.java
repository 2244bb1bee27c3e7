/*
 * Drives the login screen and the screens it leads to, in Robolectric against a test backend
 * started once per class, and checks toasts, started activities, the cached user and the chat
 * login. Each flow builds one activity, takes the intent it started from its shadow, and builds
 * the next activity from that intent, so every pending intent must be taken before the next one is
 * checked. SMS codes are read back from the backend with sentCode. WeChatPhone is a switchable
 * fake of the phone's WeChat that is reset after every test.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheUtils;
import com.hyphenate.chat.EMClient;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.view.CustomFullScreenAgreementPopup;
import com.oblerel.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WeChatPhone;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static com.oblerel.app.ui.AccountScreens.canLogIn;
import static com.oblerel.app.ui.AccountScreens.popup;
import static com.oblerel.app.ui.AccountScreens.sentCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with an SMS code, log in with WeChat and bind a phone, reset a
 * forgotten password (with the agreement links of both screens), and the WeChat registration receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {
    /**
     * Null view handed to the click handlers, which the tests call directly instead of clicking a
     * view.
     */
    private static final View NONE = null;

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Clears the installed flag, the account and the registered app id, so one test's WeChat setup
     * cannot leak into the next.
     */
    @After
    public void resetWeChat() {
        WeChatPhone.reset();
    }

    /**
     * Taking the intent started during setup matters: without it, a test's next
     * getNextStartedActivity would return that intent instead of the one its own click started.
     */
    private static ActivityController<LoginActivity> login() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(login.get()).getNextStartedActivity();   // the permission request
        return login;
    }

    /**
     * Takes, and so removes, the next started intent, so two calls check two different launches;
     * it throws NullPointerException when nothing was started.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Presses "get code" and waits for the countdown that follows the code. */
    private static void fetchCode(TextView getCode) {
        getCode.performClick();
        // Waiting, rather than asserting at once, lets the asynchronous code request finish before
        // the test reads the code from the backend.
        waitFor("the code", () -> "60(s)".equals(getCode.getText().toString()));
    }

    @Test
    public void logsInWithAnSmsCode() {
        String mobile = AppTestSupport.newMobile();
        AppTestSupport.register(mobile, "abc12345");
        LoginActivity login = login().get();
        // Switching to code login finishes the login screen, so the code screen is built from the
        // intent it started.
        login.Click_VCodeLong(NONE);
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        VerCodeLoginActivity codeLogin = Robolectric.buildActivity(VerCodeLoginActivity.class, next).setup().get();
        EditText phone = codeLogin.findViewById(R.id.et_phone);
        EditText code = codeLogin.findViewById(R.id.et_code);
        TextView getCode = codeLogin.findViewById(R.id.tv_get_code);

        // A fresh number is not registered: the request is refused and the button stays enabled
        // because no countdown began.
        phone.setText(AppTestSupport.newMobile());
        getCode.performClick();
        waitFor("the refusal", () -> "该手机号未注册".equals(latestToast()));
        assertTrue(getCode.isEnabled());
        phone.setText(mobile);
        fetchCode(getCode);
        // An empty code is rejected without a request, so its toast is asserted without waiting.
        codeLogin.Click_Login(NONE);
        assertEquals("请输入验证码", latestToast());
        // Reads the code the backend issued for this mobile under type "1"; the bind and reset
        // flows read types "5" and "4".
        String sent = sentCode(mobile, "1");
        // Picks a six-digit code that always differs from the sent one: "111111" if the sent code
        // is "000000", otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        codeLogin.Click_Login(NONE);
        waitFor("the wrong code", () -> "验证码错误".equals(latestToast()));
        code.setText(sent);
        codeLogin.Click_Login(NONE);
        // peek leaves the intent in place so startedClass can take it and check its class.
        waitFor("the main page", () -> shadowOf(codeLogin).peekNextStartedActivity() != null);
        assertEquals(DeviceActivity.class.getName(), startedClass(codeLogin));
        assertTrue(codeLogin.isFinishing());
        // A successful login caches the user under "user_info"; its mobile must be the registered
        // one.
        User cached = (User) CacheUtils.getInstance().getSerializable("user_info");
        assertEquals(mobile, cached.getMobile());
        // The chat login finishes after the screen has moved on, so the current chat user is
        // polled until it equals the mobile.
        waitFor("the chat login", () -> mobile.equals(EMClient.getInstance().getCurrentUser()));
    }

    /** Signs in with the phone's WeChat from the login screen and hands the answer to WXEntryActivity. */
    private static void weChatSignIn(LoginActivity login) {
        login.Click_OtherLogin(NONE);
        // The intent started here is the fake WeChat's answer; it must resolve to an alias entry
        // whose target activity is WXEntryActivity.
        Intent answer = shadowOf(login).getNextStartedActivity();
        ResolveInfo entry = login.getPackageManager().resolveActivity(answer, 0);
        assertEquals(WXEntryActivity.class.getName(), entry.activityInfo.targetActivity);
        // WXEntryActivity passes the answer on and finishes itself straight after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void logsInWithWeChatAfterBindingAPhone() {
        // A fresh account id means the first sign-in finds no bound phone and leads to the bind
        // page.
        WeChatPhone.setAccount("wxid_" + AppTestSupport.newMobile());
        ActivityController<LoginActivity> first = login();
        LoginActivity login = first.get();
        // Without WeChat installed the click only shows a toast and starts nothing.
        WeChatPhone.setInstalled(false);
        login.Click_OtherLogin(NONE);
        assertEquals("您的设备未安装微信客户端", latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        WeChatPhone.setInstalled(true);
        weChatSignIn(login);
        waitFor("the bind page", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Unlike the SMS login, the login screen stays open while the phone is bound.
        assertFalse(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneAcrtivity.class.getName(), next.getComponent().getClassName());
        BindPhoneAcrtivity bind = Robolectric.buildActivity(BindPhoneAcrtivity.class, next).setup().get();
        EditText phone = bind.findViewById(R.id.et_phone);
        EditText code = bind.findViewById(R.id.et_code);
        EditText pwd = bind.findViewById(R.id.et_pwd);
        TextView getCode = bind.findViewById(R.id.tv_get_code);
        String mobile = AppTestSupport.newMobile();

        // Each failing press below trips one check, in order: no mobile, a malformed mobile, no
        // code fetched, a wrong code, no password.
        bind.btn_ok(NONE);
        assertEquals("请输入手机号", latestToast());
        // Replacing the first digit with 2 makes the number malformed, and it is refused before
        // any request is sent.
        phone.setText("2" + mobile.substring(1));
        getCode.performClick();
        assertEquals("手机号格式不正确", latestToast());
        phone.setText(mobile);
        // A code typed before any was fetched is refused even if it has the right length.
        code.setText("000000");
        bind.btn_ok(NONE);
        assertEquals("没有获取到验证码", latestToast());
        fetchCode(getCode);
        String sent = sentCode(mobile, "5");
        code.setText(sent.equals("000000") ? "111111" : "000000");
        bind.btn_ok(NONE);
        assertEquals("输入验证码错误", latestToast());
        code.setText(sent);
        bind.btn_ok(NONE);
        assertEquals("请输入密码", latestToast());
        pwd.setText("wechat123");
        bind.btn_ok(NONE);
        waitFor("the main page", () -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(DeviceActivity.class.getName(), startedClass(bind));
        assertTrue(bind.isFinishing());
        assertEquals(mobile, ((User) CacheUtils.getInstance().getSerializable("user_info")).getMobile());
        // Binding also sets the password, so the bound mobile can now log in with it.
        assertTrue(canLogIn(mobile, "wechat123"));

        // Clearing the cache logs out locally; signing in again with the same account finds the
        // bound phone and goes straight to the main page, finishing the login screen this time.
        CacheUtils.getInstance().clear();
        first.destroy();
        LoginActivity again = login().get();
        weChatSignIn(again);
        waitFor("the main page", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(DeviceActivity.class.getName(), startedClass(again));
        assertTrue(again.isFinishing());
        assertEquals(mobile, ((User) CacheUtils.getInstance().getSerializable("user_info")).getMobile());
        waitFor("the chat login", () -> mobile.equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void resetsAForgottenPassword() {
        String mobile = AppTestSupport.newMobile();
        AppTestSupport.register(mobile, "abc12345");
        LoginActivity login = login().get();
        login.Click_ForgetPwd(NONE);
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
        EditText phone = forget.findViewById(R.id.et_phone);
        EditText code = forget.findViewById(R.id.et_code);
        EditText pwd = forget.findViewById(R.id.et_pwd);
        TextView getCode = forget.findViewById(R.id.tv_get_code);

        phone.setText(AppTestSupport.newMobile());
        getCode.performClick();
        waitFor("the refusal", () -> "该手机号未注册".equals(latestToast()));
        phone.setText(mobile);
        code.setText("000000");
        forget.btn_ok(NONE);
        assertEquals("没有获取到验证码", latestToast());
        fetchCode(getCode);
        // Type "4" is the code issued for a password reset.
        String sent = sentCode(mobile, "4");
        code.setText(sent.equals("000000") ? "111111" : "000000");
        forget.btn_ok(NONE);
        assertEquals("输入验证码错误", latestToast());
        code.setText(sent);
        forget.btn_ok(NONE);
        assertEquals("请输入密码", latestToast());
        pwd.setText("forgot123");
        forget.btn_ok(NONE);
        // The success toast comes once the backend accepts the new password, after which the
        // screen finishes.
        waitFor("the new password", () -> "修改成功".equals(latestToast()));
        assertTrue(forget.isFinishing());
        // The old password stops working and the new one works.
        assertFalse(canLogIn(mobile, "abc12345"));
        assertTrue(canLogIn(mobile, "forgot123"));
        // The used code is gone from the backend afterwards, so sentCode returns null.
        assertNull(sentCode(mobile, "4"));
    }

    @Test
    public void agreementLinksOfResetAndBindScreensOpenTheirPages() {
        // Both screens are built without an intent, since their agreement links need nothing
        // passed in.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        BindPhoneAcrtivity bind = Robolectric.buildActivity(BindPhoneAcrtivity.class).setup().get();
        forget.open_agreement(NONE);
        // Each helper call closes its popup with back, so the next popup() lookup finds only the
        // page just opened.
        assertAgreementPage(forget, "隐私协议", "Privacy.html");
        forget.open_service(NONE);
        assertAgreementPage(forget, "服务声明", "Service.html");
        bind.open_agreement(NONE);
        assertAgreementPage(bind, "隐私协议", "Privacy.html");
        bind.open_service(NONE);
        assertAgreementPage(bind, "服务声明", "Service.html");
    }

    /** The agreement page shown over the screen has this title and asset page; back closes it. */
    private static void assertAgreementPage(android.app.Activity screen, String title, String page) {
        CustomFullScreenAgreementPopup popup = popup(screen, CustomFullScreenAgreementPopup.class);
        assertEquals(title, ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) popup.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page is a file bundled in the app's assets, loaded into the popup's WebView.
        assertTrue(url.startsWith("file:///android_asset/") && url.endsWith(page));
        popup.findViewById(R.id.iv_back).performClick();
        assertNull(popup(screen, CustomFullScreenAgreementPopup.class));
    }

    @Test
    public void registersTheAppWithWeChatOnItsBroadcast() {
        // Nothing is registered before the broadcast; this relies on the reset after each test.
        assertNull(WeChatPhone.getRegisteredAppId());
        // The app's receiver for this WeChat refresh action registers the app id with WeChat; the
        // wait checks the id string it registers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        waitFor("the registration", () -> "YOUR_WECHAT_APP_ID".equals(WeChatPhone.getRegisteredAppId()));
    }
}
