package com.cyvolio.offlinereader.service;

import android.content.Context;

import com.cyvolio.offlinereader.oauth.OAuthSession2;

/**
 * What an application build asks of the service framework: the sub-services VideoService hosts,
 * the action prefix, and the empty session new accounts start from.
 */
public abstract class Config {

    protected final Context mContext;

    public Config(Context context) {
        mContext = context;
    }

    /**
     * Names of the sub-services to run, e.g. "account" or "video".
     */
    public abstract String[] getRequireServices();

    public abstract String getActionPrefix();

    public abstract OAuthSession2 generateEmptySession();
}
