/*
 * Plays one video full screen in a Vitamio VideoView and keeps the shared VideoStateManager in
 * step with it. onCreate reads path, id, channel and period from the arguments. onCreateView
 * builds the view, buffering indicator and media controller. onActivityCreated loads the path,
 * seeks to the stored progress and marks playback on. The play button toggles pause and play.
 * onPause saves the position and pauses only while playing, and onResume restarts only what
 * onPause stopped. Reaching the end sets completed and finishes the activity.
 */
package com.cyvolio.offlinereader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.Logger;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class FullScreenFragment extends BaseFragment implements
        OnClickListener, OnCompletionListener {

    public static final String TAG = "FullScreenFra";
    private String videoPath;
    private MediaController mediaController;
    private ImageButton playButton;
    private ProgressBar bufferingIndicator;
    private String videoId;
    private String channelId;
    private int period;
    private boolean completed;
    private VideoView videoView;
    /**
     * Set only by onPause and cleared by onResume, so a pause the user made with the play button
     * is not undone when the fragment resumes.
     */
    private boolean pausedByLifecycle;

    public VideoView getVideoView() {
        return videoView;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void togglePlayback() {
        VideoStateManager vState = VideoStateManager.getInstance();
        // The shared playing flag, not the VideoView, picks the direction, and both branches set
        // playing and paused to opposite values. On pause, the position is read and reported
        // before pause() is called.
        if (vState.isPlaying()) {
            vState.setPlaying(false);
            vState.setPaused(true);
            int position = (int) videoView.getCurrentPosition();
            AnalyticsUtils.reportPlayStart(hostActivity, videoId, channelId, period, position);
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            vState.setPlaying(true);
            vState.setPaused(false);
            playButton.setVisibility(View.GONE);
            videoView.start();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // With a null or empty path nothing is loaded and the shared playing flag is left as it
        // was.
        if (!TextUtils.isEmpty(videoPath)) {
            int progress = VideoStateManager.getInstance().getProgress(videoId);
            videoView.setVideoPath(videoPath);
            videoView.seekTo(progress);
            VideoStateManager.getInstance().setPlaying(true);
            if (playButton.getVisibility() != View.GONE) {
                playButton.setVisibility(View.GONE);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        togglePlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG, "onCompletion");
        completed = true;
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, or this throws
        // NullPointerException. A missing key gives null for the strings and 0 for period.
        Bundle args = getArguments();
        videoPath = args.getString("extra_path");
        videoId = args.getString("video_id");
        channelId = args.getString("channel_id");
        period = args.getInt("period");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_center, null);
        videoView = (VideoView) view.findViewById(R.id.videoview);
        bufferingIndicator = (ProgressBar) view.findViewById(R.id.buffering_indicator);
        playButton = (ImageButton) view.findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setMediaBufferingIndicator(bufferingIndicator);
        mediaController = new MediaController(hostActivity);
        videoView.setMediaController(mediaController);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoStateManager vState = VideoStateManager.getInstance();
        if (vState.isPlaying()) {
            Video video = vState.getPlayingVideo();
            if (video != null) {
                // Progress is stored under the id of VideoStateManager's playing video, not this
                // fragment's videoId. With no playing video, nothing is saved but playback still
                // pauses.
                vState.saveProgress(video.getString("video_id"), (int) videoView.getCurrentPosition());
            }
            videoView.pause();
            pausedByLifecycle = true;
        }
    }

    @Override
    @SuppressLint("Wakelock")
    public void onResume() {
        super.onResume();
        if (pausedByLifecycle && VideoStateManager.getInstance().isPlaying()) {
            videoView.start();
            pausedByLifecycle = false;
        }
    }
}
