/*
 * Finishes the owning activity when a received broadcast carries the action
 * "action_finish_activity"; broadcasts with any other action are ignored.
 */
package com.cyvolio.offlinereader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	FinishActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action_finish_activity"))
			activity.finish();
	}

}
