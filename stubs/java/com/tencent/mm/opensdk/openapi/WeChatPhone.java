/*
 * Part of the stand-in for the WeChat open SDK: the WeChat app of the phone the program runs on, as WXAPIFactory's
 * IWXAPI sees it. By default WeChat is installed and signed in as DEFAULT_ACCOUNT; a test changes either with
 * setInstalled / setAccount (reset() goes back to the defaults). It keeps the app id last registered with it.
 */
package com.tencent.mm.opensdk.openapi;

public final class WeChatPhone {

    public static final String DEFAULT_ACCOUNT = "wxid_standin_phone";

    private static volatile boolean installed = true;
    private static volatile String account = DEFAULT_ACCOUNT;
    private static volatile String registeredAppId;

    private WeChatPhone() {
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static void setInstalled(boolean installed) {
        WeChatPhone.installed = installed;
    }

    /** The WeChat account signed in on this phone; it goes into each sign-in code. */
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        if (account == null || account.isEmpty()) {
            throw new IllegalArgumentException("a WeChat account id is needed");
        }
        WeChatPhone.account = account;
    }

    /** The app id last registered with WeChat (IWXAPI.registerApp), or null. */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    static void registerApp(String appId) {
        registeredAppId = appId;
    }

    public static void reset() {
        installed = true;
        account = DEFAULT_ACCOUNT;
        registeredAppId = null;
    }
}
