/*
 * Turns taps on an XLVideoViewWithController into playback actions. A confirmed single tap while
 * playing saves progress, requests a pause, reports the position to analytics and tells the play
 * listener. A double tap opens full screen, from the local file when it is ready or online when
 * connected, then stops whatever view the state manager holds as playing. Each method returns
 * false, so the taps are not consumed.
 */
package com.cyvolio.offlinereader.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.sybedor.android.utils.NetworkUtils;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.ToastUtil;

class VideoGestureListener implements GestureDetector.OnDoubleTapListener {

    final XLVideoViewWithController videoView;

    VideoGestureListener(XLVideoViewWithController view) {

        videoView = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (videoView.stateManager.isPlaying()) {
            videoView.saveProgress();
            videoView.stateManager.setTargetStatus(VideoStateManager.PLAY_STATUS.PAUSE);
            // Read from the view the state manager records as playing, which need not be this
            // view, and narrowed to int.
            int position = (int) videoView.stateManager.getPlayedView().getVideoView().getCurrentPosition();
            AnalyticsUtils.reportContinuePlay(videoView.video, videoView.getContext(), position);
            // The continue-play and stop reports both get the same position.
            AnalyticsUtils.reportPlayStop(videoView.video, videoView.getContext(), position);
            videoView.playListener.onPaused();
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Needs a video, a playback state and a full-screen listener, or the tap is ignored.
        if (videoView.video != null && videoView.videoView.isInPlaybackState() && videoView.fullScreenListener != null) {
            String filePath = videoView.video.getString("video_local_path");
            int fileSize = (int) videoView.video.getLong("size");
            int currentSize = (int) videoView.video.getLong("current_size");
            // Saved before either branch, including the offline branch that returns early.
            videoView.saveProgress();
            // A ready local file is played locally. Otherwise online playback happens only when
            // NetworkUtils.isConnected returns true.
            if (videoView.isLocalFileReady(filePath, fileSize, currentSize)) {
                videoView.fullScreenListener.onFullScreen(videoView.video, true);
            } else {
                if (NetworkUtils.isConnected(videoView.getContext())) {
                    videoView.fullScreenListener.onFullScreen(videoView.video, false);
                } else {
                    ToastUtil.show(videoView.getContext(), R.string.msg_invalid_network);
                    // Returns without stopping the current playback, so the video keeps its state.
                    return false;
                }
            }
            // Stops the view recorded as playing, which may be a different
            // XLVideoViewWithController from this one.
            XLVideoViewWithController view = videoView.stateManager.getPlayedView();
            if (view != null) {
                view.getVideoView().stopPlayback();
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
