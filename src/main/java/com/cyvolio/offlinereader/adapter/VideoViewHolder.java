/*
 * Per-row holder for the favourite list. It keeps the row's views and the values that bindView
 * last wrote, and it acts as the click listener for the row's play, share and delete buttons.
 * Share hands the Video tag to the adapter, delete queues a FavorDeleteCallback with the id tag on
 * the service manager, and play checks the network first.
 */
package com.cyvolio.offlinereader.adapter;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.ToastUtil;
import com.cyvolio.offlinereader.view.CustomDialogBuilder;

class VideoViewHolder implements View.OnClickListener{
    final VideoListAdapter adapter;
    ImageView cover;
    ImageButton playButton;
    ImageButton deleteButton;
    ImageButton shareButton;
    TextView titleView;
    TextView sourceView;
    TextView durationView;
    /**
     * Overwritten by each bindView, so clicks act on whichever video the row currently shows.
     */
    String videoUrl;
    String channelId;
    /**
     * Compared by onLoaded to decide whether a finished cover belongs to this row.
     */
    String imageUrl;
    
    VideoViewHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) 
        {
        case R.id.video_share:
            Object data = v.getTag();
            if (data != null && data instanceof Video) 
            {
                adapter.shareVideo((Video) data);
            }
            break;
        // The tag is the video id string set in bindView; nothing happens if it is missing.
        case R.id.video_delete:
            Object tag = v.getTag();
            if(tag != null && tag instanceof String){
                String videoId = (String) tag;
                ReaderApplication application = ReaderApplication.getInstance();
                ServiceManager.Callback listener = new FavorDeleteCallback(this, videoId);
                application.getServiceManager().callAfterReady(listener);
            }
            break;
        case R.id.video_play:
            MobclickAgent.onEvent(adapter.getContext(), "favorite_play");
            // When offline, a toast is shown and nothing plays.
            if(!cn.sybedor.android.utils.NetworkUtils.isConnected(adapter.getContext())){
                ToastUtil.show(adapter.getContext(), R.string.network_unavailable);
                break;
            }else if(cn.sybedor.android.utils.NetworkUtils.getNetworkType(adapter.getContext()) == ConnectivityManager.TYPE_WIFI){
                adapter.playLocalVideo(videoUrl);
                break;
            }else{
                Dialog dialog = new CustomDialogBuilder(adapter.getContext())
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.network_is_mobile)
                    .setNegativeButton(R.string.continue_play, new PlayDialogListener(this))
                    .setPositiveButton(R.string.cancel, new CancelDialogListener(this))
                    .create();
                dialog.show();
                break;
            }            
        default:
            break;
        }
    }
}
