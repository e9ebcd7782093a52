package com.cyvolio.offlinereader.oauth;

/**
 * The access token that ReaderApi sends with each call; nothing reads the secret. Safe to share
 * between threads: a token set on one thread is seen by the others.
 */
public class OAuthSession2 {
    private volatile String token;

    public OAuthSession2() {
    }

    public void setToken(String token, String secret) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
