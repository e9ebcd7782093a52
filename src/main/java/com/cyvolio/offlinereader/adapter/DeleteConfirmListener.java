/*
 * Handles the confirm button of the delete dialog for one video card. It reads the video the row
 * holder is bound to at the moment of the tap and reports a manual delete. If anything is playing,
 * it stops and resets playback, then deletes the video through the adapter and shows a tip.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.DialogInterface;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.ToastUtil;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final VideoListAdapter2 outer;
    private final VideoItemHolder holder;

    DeleteConfirmListener(VideoListAdapter2 outer, VideoItemHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String videoID = holder.video.getString("video_id");
        String channelId =  holder.video.getString("channel_id");
        VideoStateManager vm = VideoStateManager.getInstance();
        AnalyticsUtils.reportManualDelete(outer.getContext(), channelId, videoID);
        // 如果删除的时候正在播放的话，先停止播放并重置播放状态信息
        if(vm.isPlaying()){
            vm.getPlayedView().stopVideo();
            vm.resetPlayStatus();
        }
        // Passing false marks this as a manual delete, so the adapter also drops the video from
        // the updating map.
        outer.deleteVideo(videoID, false);
        ToastUtil.showMessage(outer.getContext(), R.string.delete_tip);
    }
}
