package com.oblerel.app.event;

/**
 * Otto event with the code of a WeChat sign-in.
 */
public class WxLoginEvent {
    private final String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
