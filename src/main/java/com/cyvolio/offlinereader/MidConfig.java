/*
 * Supplies the service configuration: six required service names, this package's name as the
 * action prefix, and no empty OAuth session, since generateEmptySession returns null.
 */
package com.cyvolio.offlinereader;

import android.content.Context;

import com.cyvolio.offlinereader.oauth.OAuthSession2;
import com.cyvolio.offlinereader.service.Config;

public class MidConfig extends Config {

	public MidConfig(Context context) {
		super(context);
	}

	@Override
	public String[] getRequireServices() {
		return new String[] {
				"account",
				"channel",
				"video",
				"download",
				"thumb",
				"action"
		};
	}
	
	@Override
	public String getActionPrefix() {
		return "com.cyvolio.offlinereader";
	}

    @Override
    public OAuthSession2 generateEmptySession() {
    	return null;
    }


}
