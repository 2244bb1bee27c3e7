/*
 * A mutable bean for one OAuth 1.0 provider: its endpoint URLs, its callback, and a request token
 * kept during the flow. Every field starts null and is filled through setters. Nothing here makes
 * requests or checks that the values are present or well formed.
 */
package com.landatro.javase.oauth;

/**
 * OAuth 1.0 客户端配置, 由OAuthConfig按提供方填写
 */
public class OAuth1Client {
    private String provider;
    /**
     * Null until setRequestToken is called; the token object is kept by reference.
     */
    private OAuthToken requestToken;
    private String requestTokenUrl;
    private String accessTokenUrl;
    private String authorizTokenUrl;
    /**
     * Returned exactly as set; no encoding or validation is applied.
     */
    private String callbackUrl;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public OAuthToken getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(OAuthToken requestToken) {
        this.requestToken = requestToken;
    }

    public String getRequestTokenUrl() {
        return requestTokenUrl;
    }

    public void setRequestTokenUrl(String requestTokenUrl) {
        this.requestTokenUrl = requestTokenUrl;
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
