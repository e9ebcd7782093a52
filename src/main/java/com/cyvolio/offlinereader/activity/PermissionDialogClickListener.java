/*
 * Positive-button handler of the questionnaire prompt in VideoListActivity. It records the
 * questionnaire as finished and dismisses the dialog, so showPermissionDialog no longer shows the
 * prompt.
 */
package com.cyvolio.offlinereader.activity;

import android.content.DialogInterface;

import com.cyvolio.offlinereader.prefs.AppPreferences;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {

	final VideoListActivity activity;

	PermissionDialogClickListener(VideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        AppPreferences.setFinishInvestigation(true);
        dialog.dismiss();	
    }   
}
