/*
 * Dialog click handler that only dismisses its dialog; VideoViewHolder uses it for the cancel
 * button of its mobile-network prompt.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
    final VideoViewHolder viewHolder;
    
    CancelDialogListener(VideoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
