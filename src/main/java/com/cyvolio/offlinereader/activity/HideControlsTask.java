/*
 * Runnable that hides the given FullScreenActivity's action bar each time it runs.
 */
package com.cyvolio.offlinereader.activity;

class HideControlsTask implements Runnable {

	final FullScreenActivity activity;

	HideControlsTask(FullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.actionBar.hide();
	}

}
