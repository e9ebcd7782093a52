/*
 * Title bar back handler for SubscriptionActivity. It saves the fragment's favourite channels and
 * then finishes, the same steps onBackPressed takes for the hardware key.
 */
package com.cyvolio.offlinereader.activity;

import com.cyvolio.offlinereader.view.EmptyTitleBarListener;

class SubscriptionBackCallback extends EmptyTitleBarListener {

	final SubscriptionActivity activity;

	SubscriptionBackCallback(SubscriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		activity.subscriptionFragment.saveFavorChannels();
		activity.finish();
	}
}
