package com.cyvolio.offlinereader.oauth;

import android.content.Context;

/**
 * A session that also carries the consumer pair a user row stores (see service/account/User).
 */
public class OAuthSession extends OAuthSession2 {
    private final String consumerToken;
    private final String consumerSecret;

    public OAuthSession(Context context, String consumerToken, String consumerSecret) {
        this.consumerToken = consumerToken;
        this.consumerSecret = consumerSecret;
    }
}
