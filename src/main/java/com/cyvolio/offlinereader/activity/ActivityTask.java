/*
 * Holds a request code and arguments until the service is ready, then passes them, with the
 * inherited serviceCaller, to the activity's onTaskResult.
 */
package com.cyvolio.offlinereader.activity;

import com.cyvolio.offlinereader.util.ServiceReadyCallback;

class ActivityTask extends ServiceReadyCallback {

	final BaseActivity activity;
	private final int code;
	private final Object[] args;

	ActivityTask(BaseActivity activity, int code, Object[] args) {
		this.activity = activity;
		this.code = code;
		this.args = args;
	}

	@Override
	public void onReady() {
		activity.onTaskResult(code, serviceCaller, args);
	}

}
