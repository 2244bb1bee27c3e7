/*
 * Helpers shared by the account screens' tests: finding a popup view added to an activity's
 * content, reading a verification code from the server's recorded state, sending a synthetic
 * upward drag, and checking or creating accounts through the server's form endpoints.
 */
package com.oblerel.app.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblerel.app.AppTestSupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the account screens' tests.
 */
final class AccountScreens {

    private AccountScreens() {
    }

    /** The popup of this type shown over the activity's content, or null. */
    static <T extends View> T popup(Activity activity, Class<T> type) {
        // Only direct children of android.R.id.content are checked, and the first child of the
        // type wins.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /** The code the backend sent to the mobile for the purpose (its text message). */
    static String sentCode(String mobile, String codeFlg) {
        // backend() is null in a class loader that did not start the server, and then this call
        // throws.
        return AppTestSupport.backend().state().sentCode(mobile, codeFlg);
    }

    /** A finger drags up across the view by 200 px (a pull for more at the end of a list). */
    static void pullUp(View view) {
        // All events share the down time t; the moves come 10 ms apart, each 50 px higher, and the
        // up lands 200 px above the start. y is the view's bottom row or 250 px, whichever is
        // larger, so a short or unmeasured view still gets the full drag: from y = 250 it ends at
        // 50.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = Math.max(view.getHeight() - 1, 250);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 50 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Whether login/login takes this mobile and password. */
    static boolean canLogIn(String mobile, String password) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("mobile", mobile);
        p.put("password", password);
        // Success is the literal text "code":"true" in the reply.
        return AppTestSupport.post("login/login", p).contains("\"code\":\"true\"");
    }

    /** Registers an account with this company (user/getVerifyCode, login/register). */
    static void register(String mobile, String password, String company) {
        Map<String, String> code = new LinkedHashMap<>();
        code.put("mobile", mobile);
        // Unlike AppTestSupport.register, neither reply is checked here, so a refused registration
        // passes silently.
        code.put("codeFlg", "2");
        AppTestSupport.post("user/getVerifyCode", code);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("mobile", mobile);
        p.put("password", password);
        p.put("company", company);
        p.put("workTitle", "Dyer");
        AppTestSupport.post("login/register", p);
    }
}
