/*
 * Starts one BackendServer per JVM and publishes its URL through the api.base_url system property.
 * Also drives Robolectric's main looper while waiting for results that come back on worker
 * threads, and creates accounts by posting forms to the server's /a/api/ endpoints. startBackend()
 * is the gate every server call passes through: post() takes its base URL from it, so it must run
 * before app code reads the property. register(), login() and loggedInUser() build on post().
 * chatAs() turns a chat callback into a flag that waitFor() polls.
 */
package com.oblerel.app;

import android.os.Looper;

import com.blankj.utilcode.util.CacheUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.oblerel.app.bean.model.LoginVO;
import com.oblerel.app.bean.model.User;
import com.oblerel.stub.backend.BackendServer;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: the backend stand-in (one per test JVM), waiting for answers that
 * arrive on worker threads, and accounts made through the app's own endpoints.
 */
public final class AppTestSupport {
    /** The server this class loader started; Robolectric may load this class again in another sandbox. */
    private static BackendServer server;
    /**
     * Counts calls to newMobile() in this class loader, so numbers made within the same
     * microsecond window still end differently.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger();

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in on a free loopback port once per JVM and points the app at it
     * (system property api.base_url). Call it before any app code runs, e.g. in @BeforeClass:
     * ApiUrl reads the property once per class loader.
     */
    public static synchronized String startBackend() {
        // The system property, not the static field, marks a running server, because the property
        // is shared by every class loader of the JVM while the field belongs to one loader. A
        // later loader gets the URL back but leaves its server null. synchronized only orders
        // threads of one loader, since each loader has its own class object.
        String url = System.getProperty("api.base_url");
        if (url != null) {
            return url;
        }
        try {
            // Port 0 lets the OS choose a free port. The IOException is rethrown unchecked so that
            // callers such as @BeforeClass methods need not declare it.
            server = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base_url", server.getBaseUrl());
        return server.getBaseUrl();
    }

    /**
     * The server, to arrange its state; null when another class loader of this JVM started it.
     */
    public static BackendServer backend() {
        startBackend();
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. idle() runs only what is due at the looper's current
        // time, so work posted with a delay needs advance(). The 5 ms sleeps give worker threads
        // time to post their results. fail() throws an AssertionError, which is what ends the loop
        // on timeout.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing so the caller's thread still sees
                // it.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /**
     * Moves the main looper's clock on, running what was posted with a delay.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The text of the latest toast, or null.
     */
    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A mainland mobile number not used before in this JVM.
     */
    public static String newMobile() {
        // The number is "139", then microseconds mod 10000, then the counter mod 10000, each
        // zero-padded to four digits. For example, 421 and 7 give "13904210007", 11 digits.
        return String.format("139%04d%04d", (int) (System.nanoTime() / 1000 % 10000), MOBILES.incrementAndGet() % 10000);
    }

    /**
     * Sends a form POST to the backend and returns the reply's body.
     */
    public static String post(String path, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are URL-encoded as UTF-8 and joined with "&" in the map's order.
                // A null value makes URLEncoder throw.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(startBackend() + "/a/api/" + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For status 400 and above the body is read from the error stream, so a refused
            // request still returns the server's body instead of throwing; callers inspect that
            // text.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            in.close();
            return body.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers an account through user/getVerifyCode and login/register (as RegisterActivity does).
     */
    public static void register(String mobile, String password) {
        Map<String, String> code = new LinkedHashMap<>();
        code.put("mobile", mobile);
        // The verification-code request comes first, as in the app's register flow. Its reply is
        // not checked, and the code is not sent with login/register.
        code.put("codeFlg", "2");
        post("user/getVerifyCode", code);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("mobile", mobile);
        p.put("password", password);
        p.put("company", "Test Dyeworks");
        p.put("workTitle", "Colourist");
        String reply = post("login/register", p);
        // Success is the literal text "code":"true" in the reply. Anything else ends the test,
        // with the reply in the message.
        if (!reply.contains("\"code\":\"true\"")) {
            throw new IllegalStateException("register failed: " + reply);
        }
    }

    /**
     * Logs in through login/login and returns the user the server answers.
     */
    public static User login(String mobile, String password) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("mobile", mobile);
        p.put("password", password);
        // The user is taken from data.userInfo of the parsed login reply.
        return LoginVO.parse(post("login/login", p)).getData().getUserInfo();
    }

    /**
     * A fresh account, registered, logged in and cached as "user_info" the way LoginActivity does:
     * the app then starts logged in. Its password is "abc12345".
     */
    public static User loggedInUser() {
        String mobile = newMobile();
        register(mobile, "abc12345");
        User user = login(mobile, "abc12345");
        // Cached before any activity is built, so screens built afterwards find a logged-in user.
        CacheUtils.getInstance().put("user_info", user);
        return user;
    }

    /** Logs the chat client out, then in as the user (as LoginActivity does after the app login). */
    public static void chatAs(User user) {
        // logout(true) first, so a session left over from an earlier test is not mistaken for this
        // user's. The one-element array lets the callback set a flag that the waitFor lambda
        // reads. onError leaves the flag false, so a failed chat login ends in waitFor's 10 s
        // timeout.
        EMClient.getInstance().logout(true);
        boolean[] done = new boolean[1];
        EMClient.getInstance().login(user.getHxUsername(), user.getHxPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitFor("the chat login of " + user.getMobile(), () -> done[0]);
    }
}
