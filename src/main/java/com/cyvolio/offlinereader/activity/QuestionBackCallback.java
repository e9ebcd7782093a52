/*
 * Title bar listener for QuestionActivity whose back button runs the base handling and then
 * finishes the activity.
 */
package com.cyvolio.offlinereader.activity;

import com.cyvolio.offlinereader.view.EmptyTitleBarListener;

class QuestionBackCallback extends EmptyTitleBarListener {
	final QuestionActivity activity;

	QuestionBackCallback(QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackClick() {
		super.onBackClick();

		activity.finish();
	}
}
