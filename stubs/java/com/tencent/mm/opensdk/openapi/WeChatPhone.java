/*
 * Part of the stand-in for the WeChat open SDK: the WeChat app of the phone the program runs on, as WXAPIFactory's
 * IWXAPI sees it. By default WeChat is installed and signed in as DEFAULT_ACCOUNT; a test changes either with
 * setInstalled / setAccount (reset() goes back to the defaults).
 */
package com.tencent.mm.opensdk.openapi;

public final class WeChatPhone {

    public static final String DEFAULT_ACCOUNT = "wxid_standin_phone";

    private static volatile boolean installed = true;
    private static volatile String account = DEFAULT_ACCOUNT;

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

    public static void reset() {
        installed = true;
        account = DEFAULT_ACCOUNT;
    }
}
