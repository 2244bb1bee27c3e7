/*
 * Registers a fresh mobile number on the backend, then drives the login screen through its checks
 * in order: empty account, malformed number, empty password. Each is answered by a toast before
 * any request goes out. A wrong password is refused by the server without leaving the screen. The
 * right one opens the device page, caches the user and signs in to the chat client.
 */
package com.oblerel.app.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.CacheUtils;
import com.hyphenate.chat.EMClient;
import com.lxj.xpopup.core.BasePopupView;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.activity.DeviceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with a mobile number and a password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * True while any popup sits directly in the content frame, which is how the test tells that a
     * login request is in flight.
     */
    private static boolean waiting(LoginActivity login) {
        ViewGroup content = login.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BasePopupView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checksTheFormThenLogsInARegisteredAccount() {
        String mobile = AppTestSupport.newMobile();
        AppTestSupport.register(mobile, "abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first start is a permission request; taking it here means later checks see only
        // starts caused by login.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        EditText account = login.findViewById(R.id.edit_acc);
        EditText password = login.findViewById(R.id.edit_pwd);
        // The click handler is called directly with a null view.
        View none = null;

        login.Click_Login(none);
        assertEquals("请输入账号", latestToast());
        // Eleven digits, yet refused as malformed, so the format check looks at more than length.
        account.setText("12012345678");
        password.setText("abc12345");
        login.Click_Login(none);
        assertEquals("手机号格式不正确", latestToast());
        account.setText(mobile);
        password.setText("");
        login.Click_Login(none);
        assertEquals("请输入密码", latestToast());
        // None of the three checks showed a popup, so no request went out.
        assertFalse("a request was sent", waiting(login));

        // This password differs from the registered one only in its last character.
        password.setText("abc12346");
        login.Click_Login(none);
        waitFor("the refusal", () -> "手机号或密码错误".equals(latestToast()));
        assertFalse(waiting(login));
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("abc12345");
        login.Click_Login(none);
        // peek waits without consuming, so getNextStartedActivity below still finds the intent.
        waitFor("the main page", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DeviceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        User cached = (User) CacheUtils.getInstance().getSerializable("user_info");
        assertEquals(mobile, cached.getMobile());
        // The chat login finishes later, so the test polls until the client's current user is the
        // cached user's chat name.
        waitFor("the chat login", () -> cached.getHxUsername().equals(EMClient.getInstance().getCurrentUser()));
    }
}
