/*
 * Negative-button handler of the questionnaire prompt. It opens QuestionActivity from
 * VideoListActivity but does not record the questionnaire as finished, so the prompt can appear on
 * a later start.
 */
package com.cyvolio.offlinereader.activity;

import android.content.DialogInterface;
import android.content.Intent;

class QuestionDialogClickListener implements DialogInterface.OnClickListener {
	final VideoListActivity activity;

	QuestionDialogClickListener(VideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, QuestionActivity.class);
		activity.startActivity(intent);	
	}
}
