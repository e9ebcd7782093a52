/*
 * Title bar listener for SettingActivity whose back button runs the base handling and then
 * finishes the activity.
 */
package com.cyvolio.offlinereader.activity;

import com.cyvolio.offlinereader.view.EmptyTitleBarListener;

class SettingBackCallback extends EmptyTitleBarListener {

	final SettingActivity activity;

	SettingBackCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackClick() {
		super.onBackClick();

		activity.finish();
	}
}
