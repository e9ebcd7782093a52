package com.cyvolio.offlinereader.oauth;

import android.content.Context;

/**
 * A user row's session (see service/account/User). Nothing reads its consumer pair.
 */
public class OAuthSession extends OAuthSession2 {

    public OAuthSession(Context context, String consumerToken, String consumerSecret) {
    }
}
