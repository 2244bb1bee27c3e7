/*
 * Builds OAuth 1 and OAuth 2 client objects from flat properties, where each setting is read under
 * a key of the form "oauth.<provider>.<setting>". Because the class extends Properties, the
 * settings must be loaded into this object (for example with load) before either factory method is
 * called.
 */
package com.landatro.javase.oauth;

import java.util.Properties;

public class OAuthConfig extends Properties {
    /**
     * For example, prefix "demo" and key "app_key" give "oauth.demo.app_key".
     */
    private String getKey(String prefix, String key) {
        return "oauth." + prefix + "." + key;
    }

    private String getStringConfig(String provider, String key) {
        // getProperty returns null for an absent key, so a missing setting reaches the client
        // setter as null instead of failing here.
        return getProperty(getKey(provider, key));
    }

    public OAuth1Client getOAuth1Client(String provider) {
        OAuth1Client oauth1Client = new OAuth1Client();

        oauth1Client.setProvider(provider);

        // The application key and secret are stored as the client's initial request token pair.
        OAuthToken requestToken = new OAuthToken(getStringConfig(provider, "app_key"),
                getStringConfig(provider, "app_secret"));

        oauth1Client.setRequestToken(requestToken);
        oauth1Client.setRequestTokenUrl(getStringConfig(provider, "request_token_url"));
        oauth1Client.setAccessTokenUrl(getStringConfig(provider, "access_token_url"));
        oauth1Client.setAuthorizTokenUrl(getStringConfig(provider, "authoriz_token_url"));
        oauth1Client.setCallbackUrl(getStringConfig(provider, "callback_url"));

        return oauth1Client;
    }

    public OAuth2Client getOAuth2Client(String provider) {
        OAuth2Client oauth2Client = new OAuth2Client();

        oauth2Client.setProvider(provider);

        oauth2Client.setCallbackUrl(getStringConfig(provider, "callback_url"));

        // OAuth 2 reads "app_id", not the "app_key" used by the OAuth 1 client.
        oauth2Client.setAppId(getStringConfig(provider, "app_id"));
        oauth2Client.setAppSecret(getStringConfig(provider, "app_secret"));

        oauth2Client.setAccessTokenUrl(getStringConfig(provider, "access_token_url"));
        oauth2Client.setAuthorizTokenUrl(getStringConfig(provider, "authoriz_token_url"));

        return oauth2Client;
    }
}
