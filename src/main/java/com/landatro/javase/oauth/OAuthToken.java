/*
 * An OAuth key and secret pair fixed at construction; there are no setters, and null values are
 * accepted.
 */
package com.landatro.javase.oauth;

/**
 * OAuth令牌: key与secret
 */
public class OAuthToken {
    private String key;
    private String secret;

    public OAuthToken(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
