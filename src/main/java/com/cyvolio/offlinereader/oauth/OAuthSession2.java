package com.cyvolio.offlinereader.oauth;

/**
 * The access token (and its secret, null for the app's anonymous session) that ReaderApi sends
 * with each call. Safe to share between threads: a token set on one thread is seen by the others.
 */
public class OAuthSession2 {
    private volatile String token;
    private volatile String tokenSecret;

    public OAuthSession2() {
    }

    public void setToken(String token, String secret) {
        this.token = token;
        this.tokenSecret = secret;
    }

    public String getToken() {
        return token;
    }
}
