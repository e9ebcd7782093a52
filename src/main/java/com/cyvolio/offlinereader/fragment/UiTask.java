/*
 * Carries a BaseFragment's runAsync request: when onReady fires, it hands the task id, inherited
 * serviceCaller and argument array to the owner's onTaskResult.
 */
package com.cyvolio.offlinereader.fragment;

import com.cyvolio.offlinereader.util.ServiceReadyCallback;

class UiTask extends ServiceReadyCallback {
	private final int requestCode;
	private final Object[] args;
	final BaseFragment owner;

	UiTask(BaseFragment owner, int requestCode, Object[] args) {
		super();
		this.owner = owner;
		this.requestCode = requestCode;
		this.args = args;
	}

	@Override
	public void onReady() {
		owner.onTaskResult(requestCode, serviceCaller, args);
	}
}
