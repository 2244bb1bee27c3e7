/*
 * Goes from Settings to the account security page and on to the password change screen, building
 * each next activity from the Intent that Robolectric recorded. It then checks the version and
 * about pages. Password rules are checked one at a time through the toasts that btn_ok shows, and
 * only after them does the backend judge the old password. The final logins show that the change
 * took effect on the server.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.activity.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static com.oblerel.app.ui.AccountScreens.canLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change the password from Settings, Account security; the version and about pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Passed as the View when btn_ok is called directly.
     */
    private static final View NONE = null;

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void changesThePasswordAfterItsChecks() {
        // This account's password is abc12345, as the successful change further down shows.
        User user = AppTestSupport.loggedInUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_account).performClick();
        // Robolectric records started activities instead of running them, so each next screen is
        // built from the captured Intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        assertEquals(user.getMobile(), ((TextView) security.findViewById(R.id.tvMobile)).getText().toString());
        // On this page, the view with id ll_version is the one that opens the password change
        // screen.
        security.findViewById(R.id.ll_version).performClick();
        next = shadowOf(security).getNextStartedActivity();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
        EditText old = modify.findViewById(R.id.et_old_pwd);
        EditText pwd = modify.findViewById(R.id.et_pwd);
        EditText confirm = modify.findViewById(R.id.et_pwd_confirm);

        // The old password is left empty, so that check is reached first even though both new
        // fields are valid.
        pwd.setText("newpass12");
        confirm.setText("newpass12");
        modify.btn_ok(NONE);
        assertEquals("请输入旧密码", latestToast());
        old.setText("abc12346");
        // newpassword has no digit, so it fails the rule of at least 8 characters containing both
        // letters and digits.
        pwd.setText("newpassword");
        modify.btn_ok(NONE);
        assertEquals("新密码至少8个字符且包含字母和数字", latestToast());
        pwd.setText("newpass12");
        // The confirmation has its own copy of that rule, so 12345678, with no letter, fails
        // before the two fields are compared.
        confirm.setText("12345678");
        modify.btn_ok(NONE);
        assertEquals("确认密码至少8个字符且包含字母和数字", latestToast());
        confirm.setText("newpass21");
        modify.btn_ok(NONE);
        assertEquals("两次输入的密码不一致，请重新设置密码", latestToast());
        confirm.setText("newpass12");
        // Every local check passes here, so only the backend can reject the wrong old password
        // abc12346, and the screen stays open.
        modify.btn_ok(NONE);
        waitFor("the wrong old password", () -> "原密码错误".equals(latestToast()));
        assertFalse(modify.isFinishing());

        old.setText("abc12345");
        modify.btn_ok(NONE);
        waitFor("the change", () -> "修改成功".equals(latestToast()));
        assertTrue(modify.isFinishing());
        // After the change, only the new password logs in.
        assertFalse(canLogIn(user.getMobile(), "abc12345"));
        assertTrue(canLogIn(user.getMobile(), "newpass12"));
    }

    @Test
    public void showsTheVersionAndAboutPages() {
        AppTestSupport.loggedInUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_version).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        CurrentVersionActivity version = Robolectric.buildActivity(CurrentVersionActivity.class, next).setup().get();
        // Only the end of the version text is checked, leaving free whatever comes before the plus
        // sign.
        assertTrue(((TextView) version.findViewById(R.id.tv_version)).getText().toString().endsWith("+ Version 1.0.0"));
        version.findViewById(R.id.check_update).performClick();
        assertEquals("已经是最新版本", latestToast());
        version.findViewById(R.id.select_color_back_imgview).performClick();
        assertTrue(version.isFinishing());

        // The about page is built directly rather than reached through a click in Settings.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.select_color_back_imgview).performClick();
        assertTrue(about.isFinishing());
        settings.findViewById(R.id.select_color_back_imgview).performClick();
        assertTrue(settings.isFinishing());
    }
}
