// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), whose classes need native
// libraries and fail verification on a JVM: an in-memory chat service for this process. Accounts
// are made with createAccount (the backend stand-in makes one for each user it registers); login
// checks the password, answers on a worker thread as the SDK does, and keeps the current user.
// The service's conversations and groups live in chatManager() and groupManager(), per user, for
// the whole process; each user sees their own.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    /** Error codes of the SDK (EMError). */
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_NOT_LOGIN = 201;
    public static final int GROUP_INVALID_ID = 600;
    public static final int GROUP_NOT_JOINED = 602;
    public static final int GROUP_PERMISSION_DENIED = 603;
    public static final int GROUP_MEMBERS_FULL = 604;

    private static final EMClient instance = new EMClient();

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-service");
        t.setDaemon(true);
        return t;
    });
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private volatile String currentUser;
    private volatile EMOptions options;
    private volatile Context appContext;
    private boolean debugMode;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * A new process (another application context) starts without a chat session.
     */
    public void init(Context context, EMOptions options) {
        this.options = options;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            appContext = app;
            currentUser = null;
        }
    }

    public EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
        // Only stored; the SDK uses this flag to switch its log output on.
        this.debugMode = debugMode;
    }

    /**
     * Registers an account with the chat service.
     */
    public void createAccount(String username, String pwd) throws HyphenateException {
        if (username == null || username.isEmpty()) {
            throw new HyphenateException(INVALID_USER_NAME, "invalid user name");
        }
        if (pwd == null || pwd.isEmpty()) {
            throw new HyphenateException(INVALID_PASSWORD, "invalid password");
        }
        // Accounts live only in this process's memory; the SDK registers them on its server.
        if (accounts.putIfAbsent(username, pwd) != null) {
            throw new HyphenateException(USER_ALREADY_EXIST, "user already exist");
        }
    }

    /**
     * Whether the chat service has this account.
     */
    boolean hasAccount(String username) {
        return username != null && accounts.containsKey(username);
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(() -> {
            int code = 0;
            String error = null;
            if (username == null || username.isEmpty()) {
                code = INVALID_USER_NAME;
                error = "invalid user name";
            } else if (password == null || password.isEmpty()) {
                code = INVALID_PASSWORD;
                error = "invalid password";
            } else if (currentUser != null && !currentUser.equals(username)) {
                code = USER_ALREADY_LOGIN;
                error = "The user is already logged in";
            } else if (!accounts.containsKey(username)) {
                code = USER_NOT_FOUND;
                error = "user not found";
            } else if (!accounts.get(username).equals(password)) {
                code = USER_AUTHENTICATION_FAILED;
                error = "invalid password";
            }
            if (code != 0) {
                callback.onError(code, error);
                return;
            }
            currentUser = username;
            callback.onSuccess();
        });
    }

    /**
     * Returns 0 (EMError.EM_NO_ERROR).
     */
    public int logout(boolean unbindToken) {
        // unbindToken is ignored; the SDK unbinds the device's push token when it is true.
        currentUser = null;
        return 0;
    }

    /**
     * The logged-in user's name, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
