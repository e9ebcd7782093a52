/*
 * Dialog button handler that passes the holder's videoUrl, read at click time, to the adapter's
 * playLocalVideo.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.DialogInterface;

class PlayDialogListener implements DialogInterface.OnClickListener{
    final VideoViewHolder viewHolder; 

    PlayDialogListener(VideoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        viewHolder.adapter.playLocalVideo(viewHolder.videoUrl); 
    }

}
