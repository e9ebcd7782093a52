/*
 * Closes the dialog it belongs to when the button is tapped, without changing any video, playback
 * or adapter state.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final VideoListAdapter2 outer;

    CancelClickListener(VideoListAdapter2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
