/*
 * A mutable bean for one OAuth 2.0 provider: the app id and secret, its endpoint URLs and the
 * callback. Every field starts null and is set through setters, and nothing here checks values or
 * makes requests.
 */
package com.landatro.javase.oauth;

/**
 * OAuth 2.0 客户端配置, 由OAuthConfig按提供方填写
 */
public class OAuth2Client {
    private String provider;
    private String appId;
    /**
     * Held as plain text and returned as is by getAppSecret.
     */
    private String appSecret;
    private String accessTokenUrl;
    private String authorizTokenUrl;
    /**
     * Returned exactly as set; no encoding is applied.
     */
    private String callbackUrl;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAccessTokenUrl() {
        return accessTokenUrl;
    }

    public void setAccessTokenUrl(String accessTokenUrl) {
        this.accessTokenUrl = accessTokenUrl;
    }

    public String getAuthorizTokenUrl() {
        return authorizTokenUrl;
    }

    public void setAuthorizTokenUrl(String authorizTokenUrl) {
        this.authorizTokenUrl = authorizTokenUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
