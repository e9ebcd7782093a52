/*
 * Shows one video as a cover with status text and a play button, and plays it in place in a
 * Vitamio VideoViewTexture with a MediaController. setState(state, video, percent) is the entry
 * point: it rearranges the visibility of the child views for one of the STATE_ constants and, for
 * STATE_PLAYING, chooses between a complete local file and the network URL and resumes from saved
 * progress. Playback flags, the playing video, the played view, per-video progress and pending
 * countdown times are kept in the VideoStateManager singleton, so several of these views share one
 * record of what is playing. Clicks, seek-bar drags, surface readiness and playback completion are
 * turned into state updates, analytics reports and PlayListener or StatusListener calls.
 */
package com.cyvolio.offlinereader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sybedor.android.utils.NetworkUtils;

import com.cyvolio.offlinereader.Constant;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.listener.PlayListener;
import com.cyvolio.offlinereader.listener.StatusListener;
import com.cyvolio.offlinereader.listener.FullScreenListener;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.ToastUtil;
import com.cyvolio.offlinereader.util.cache.ImageCache;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoViewTexture;

import java.io.File;

@SuppressLint("NewApi")
public class XLVideoViewWithController extends RelativeLayout implements
        GestureDetector.OnGestureListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaController.ISeekBarChangeNotifier, VideoViewTexture.INotifySurfaceState {

    public static final String TAG = "XLVideoViewWithController";

    /**
     * Values accepted by setState; any other value only resets loadingIcon, bufferingBar and
     * failIcon and leaves the rest of the views as they were.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COUNTDOWN = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_UNAVAILABLE = 8;

    private static final float COVER_ASPECT_RATIO = 3.0f / 4.0f;
    private static final int COVER_WIDTH = 400;
    /**
     * 400 * 0.75 = 300, so covers are requested from the image cache at 400 by 300 pixels.
     */
    private static final int COVER_HEIGHT = (int) (COVER_WIDTH * COVER_ASPECT_RATIO);

    private GestureDetector gestureDetector;

    private TextView statusText;
    private View replayView;
    private TextView hintText;
    private ImageView loadingIcon;
    private ImageView failIcon;

    private ImageButton playButton;

    VideoStateManager stateManager;
    Video video;
    private ImageCache imageCache;

    PlayListener playListener;
    private StatusListener statusListener;
    FullScreenListener fullScreenListener;

    VideoViewTexture videoView;
    private ProgressBar bufferingBar;
    private MediaController mediaController;

    ImageView coverImage;

    public XLVideoViewWithController(Context context) {
        this(context, null);
    }

    public XLVideoViewWithController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLVideoViewWithController(Context context, AttributeSet attrs,
                                     int defStyle) {

        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(
                R.layout.offlinereader_video_viewer, this, true);

        // The cache is looked up by name from the application object, and the cast expects that
        // service to be an ImageCache.
        imageCache = (ImageCache) ReaderApplication.getInstance().getSystemService(
                "ImageCacheService");
        stateManager = VideoStateManager.getInstance();

        bindViews();
        bindMediaController();
        gestureDetector = new GestureDetector(getContext(), this);
        // Double taps go to a separate VideoGestureListener; of the gesture callbacks in this
        // class only onDown claims the event.
        gestureDetector.setOnDoubleTapListener(new VideoGestureListener(this));

    }

    private void bindViews() {
        bufferingBar = (ProgressBar) findViewById(R.id.media_buffer);
        videoView = (VideoViewTexture) findViewById(R.id.video_item);
        videoView.setOnCompletionListener(this);
        videoView.setINotifySurfaceState(this);
        // Registers bufferingBar as the view's buffering indicator; setState also shows and hides
        // it directly.
        videoView.setMediaBufferingIndicator(bufferingBar);
        videoView.setBufferSize(Constant.VIDEO_BUFFER_SIZE);
        mediaController = (MediaController) findViewById(R.id.controller);
        mediaController.setSeekBarChangeNotifier(this);
        coverImage = (ImageView) findViewById(R.id.video_cover);
        statusText = (TextView) findViewById(R.id.offlinereader_video_status);
        replayView = findViewById(R.id.play_status);
        replayView.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.play_hint);
        playButton = (ImageButton) findViewById(R.id.play_icon);
        playButton.setOnClickListener(this);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        failIcon = (ImageView) findViewById(R.id.offlinereader_status_fail_icon);
    }

    private void bindMediaController() {
        videoView.setMediaController(mediaController);
    }

    /**
     * Reads video before any null check, so setState must have been called with a non-null video
     * first. Progress is stored only while the player is in a playback state and the id is
     * non-empty.
     */
    public void saveProgress() {
        String videoId = video.getString("video_id");
        if (videoView != null && videoView.isInPlaybackState()) {
            // getCurrentPosition returns a long, which is narrowed to int before storing.
            int progress = (int) videoView.getCurrentPosition();
            if (!TextUtils.isEmpty(videoId)) {
                stateManager.saveProgress(videoId, progress);
            }
        }
    }

    /**
     * A null video leaves this.video unchanged and url and filePath null, and loadCover then shows
     * a blank cover.
     */
    public void setState(int state, Video video, int percent) {
        String url = null;
        int size = 0;
        int currentSize = 0;
        String filePath = null;
        if (video != null) {
            url = video.getString("cover_url");
            filePath = video.getString("video_local_path");
            // Both sizes are narrowed from long to int; isLocalFileReady compares them to decide
            // whether the local file is complete.
            size = (int) video.getLong("size");
            currentSize = (int) video.getLong("current_size");
            this.video = video;
            // The video id tagged here is what onClick passes on when the replay area is clicked.
            replayView.setTag(video.getString("video_id"));
        }

        // Reset on every call; the branches below override them where their state needs something
        // else.
        loadingIcon.setVisibility(View.VISIBLE);
        bufferingBar.setVisibility(View.GONE);
        failIcon.setVisibility(View.GONE);

        switch (state) {
            case STATE_IDLE:
                // IDLE, LOADING and FAILED share the cover layout from showCover and differ only
                // in the status text and its left drawable.
                showCover(url);
                statusText.setText(R.string.offline_status_idle);
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offlinereader_video_play, 0, 0, 0);
                break;
            case STATE_LOADING:
                showCover(url);
                // The percent argument is inserted into the loading string, e.g. 40 becomes part
                // of the displayed text.
                statusText.setText(getContext().getString(
                        R.string.offline_status_loading, percent));
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offlinereader_video_progress, 0, 0, 0);
                break;
            case STATE_FAILED:
                showCover(url);
                statusText.setText(R.string.offline_status_loadfailed);
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offlinereader_video_retry, 0, 0, 0);
                break;
            case STATE_READY:
                // READY shows the cover with the play button and hides the player, its controller
                // and the status, replay and hint views.
                loadCover(url);
                coverImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                mediaController.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                replayView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                failIcon.setVisibility(View.VISIBLE);
                break;
            // Starts playback from a complete local file first, otherwise from video_url when
            // NetworkUtils.isConnected(getContext()) is true. Otherwise it shows a toast and leaves
            // the other views as they were. The video argument must be non-null here.
            case STATE_PLAYING:

                bufferingBar.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.GONE);
                String videoId = video.getString("video_id");
                // Saved position for this video; it is both reported to analytics and used to seek
                // below.
                int progress = stateManager.getProgress(videoId);
                // A local file is used only if it exists and its current size equals its full
                // size; e.g. 3000 of 5000 bytes fails the test and playback goes to the network
                // URL instead.
                if (isLocalFileReady(filePath, size, currentSize)) {
                    videoView.setVideoPath(filePath);
                    AnalyticsUtils.reportManualPlay(this.video, getContext(), stateManager.isPaused(), false, progress);
                } else {
                    if (NetworkUtils.isConnected(getContext())) {
                        String videoUrl = video.getString("video_url");
                        videoView.setVideoPath(videoUrl);
                        AnalyticsUtils.reportManualPlay(this.video, getContext(), stateManager.isPaused(), true, progress);
                    } else {
                        bufferingBar.setVisibility(View.GONE);
                        ToastUtil.show(getContext(), R.string.text_when_no_network);
                        break;
                    }
                }
                // Zero, and the -1 stored by onCompletion, both start playback from the beginning.
                if (progress > 0) {
                    videoView.seekTo(progress);
                }
                // The shared flags change only after a source was set, so the offline branch above
                // leaves them untouched.
                stateManager.setPaused(false);
                stateManager.setPlaying(true);
                stateManager.setPlayingVideo(video);
                videoView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                mediaController.setVisibility(View.VISIBLE);

                coverImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                replayView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);

                break;
            case STATE_PAUSED:
                // The player is paused only when the shared manager marks playback as running, but
                // both flags are set to paused regardless.
                if (stateManager.isPlaying()) {
                    videoView.pause();
                }

                stateManager.setPaused(true);
                stateManager.setPlaying(false);
                coverImage.setVisibility(View.GONE);
                loadCover(url);
                mediaController.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                playButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                replayView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                break;
            case STATE_COUNTDOWN:

                // COUNTDOWN shows the cover with the replay area and a hint carrying the seconds
                // left, computed by updateCountdown from the video argument, which must then be
                // non-null.
                coverImage.setVisibility(View.VISIBLE);
                loadCover(url);
                statusText.setVisibility(View.GONE);
                replayView.setVisibility(View.VISIBLE);
                updateCountdown(video);
                hintText.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                mediaController.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);

                break;
            case STATE_COMPLETED:
                videoView.setVisibility(View.GONE);
                mediaController.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                // After completion the status text appears, with the load-failed message and retry
                // drawable, only when there is no network connection.
                if (NetworkUtils.isConnected(getContext())) {
                    statusText.setVisibility(View.GONE);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.offline_status_loadfailed);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offlinereader_video_retry, 0, 0, 0);
                }
                replayView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                break;
            case STATE_UNAVAILABLE:

                // Needs a non-null video. The hint becomes clickable and carries the video id,
                // which onClick forwards in the play_hint case.
                String id = video.getString("video_id");

                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.offline_hint_unavailable);
                hintText.setOnClickListener(this);
                hintText.setTag(id);
                videoView.setVisibility(View.GONE);
                mediaController.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                replayView.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Null or empty paths return false without touching the file system.
     */
    boolean isLocalFileReady(String filePath, int size, int currentSize) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            return new File(filePath).exists() && size == currentSize;
        }
    }

    /**
     * Seven seconds in milliseconds, the length of the countdown shown in STATE_COUNTDOWN.
     */
    private static final int COVER_COUNT_DOWN = 7 * 1000;

    private void updateCountdown(Video video) {
        String videoId = video.getString("video_id");
        // The id must be present in getUpdatingVideos(), since the looked-up Long is unboxed in
        // the subtraction below.
        Long prepareDeleteTime = stateManager.getUpdatingVideos().get(videoId);
        // Seconds left, truncated: a start time 2500 ms ago gives (7000 - 2500) / 1000 = 4.
        int dif = (int) ((COVER_COUNT_DOWN - (System.currentTimeMillis() - prepareDeleteTime)) / 1000);
        // Integer division yields 0 for anything from -999 to 999 ms remaining, which is shown as
        // 1 so the hint never reads zero.
        if (dif == 0) {
            dif = 1;
        }
        String countdownInfo = getContext().getString(
                R.string.offline_hint_countdown, dif);
        hintText.setText(countdownInfo);
    }

    private void showCover(String url) {
        loadCover(url);
        statusText.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        mediaController.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        replayView.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
    }

    /**
     * An empty URL skips the cache and sets a null bitmap, clearing the cover; otherwise whatever
     * the cache returns now is shown, and a VideoImageCallback built with this view is handed to
     * the cache.
     */
    private void loadCover(String url) {
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : imageCache.requestBitmap(
                Uri.parse(url), COVER_WIDTH, COVER_HEIGHT,
                ImageView.ScaleType.CENTER_INSIDE, new VideoImageCallback(this));
        coverImage.setImageBitmap(bitmap);
    }

    public void setPlayListener(PlayListener listener) {
        playListener = listener;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public VideoViewTexture getVideoView() {
        return videoView;
    }

    /**
     * Stops playback and restores the cover and play button without changing any VideoStateManager
     * flags.
     */
    public void stopVideo() {
        videoView.setVisibility(View.GONE);
        videoView.stopPlayback();
        coverImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.GONE);
    }

    @Override
    public void notifySeekBarChange() {
        AnalyticsUtils.reportDragPlay(video, getContext());
    }

    /**
     * Acts on the view the manager records as played, which need not be this one: hides its play
     * button and marks playback as running.
     */
    @Override
    public void notifySurfaceAvailable() {
        VideoStateManager stateManager = VideoStateManager.getInstance();
        XLVideoViewWithController playedView = stateManager.getPlayedView();
        if (playedView != null) {
            ImageButton playButton = (ImageButton) playedView
                    .findViewById(R.id.play_icon);
            stateManager.setPaused(false);
            stateManager.setPlaying(true);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object tag = v.getTag();
        switch (id) {
            case R.id.play_icon:
                if (tag != null && tag instanceof String) {
                    // The play icon's tag is expected to hold at least two parts split on
                    // File.separator, the second a number; e.g. a tag "x/3" sets the current index
                    // to 3. playListener must be set before such a click.
                    String[] split = ((String) tag).split(File.separator);
                    int currentIndex = Integer.valueOf(split[1]);
                    stateManager.setCurrentIndex(currentIndex);
                    stateManager
                            .setTargetStatus(VideoStateManager.PLAY_STATUS.PLAY);
                    playListener.onPlayClicked();
                }
                break;
            case R.id.play_status:
                if (tag != null && tag instanceof String
                        && statusListener != null) {
                    // The tag is the video id set on the replay view in setState.
                    statusListener.onStatusChanged(false, false, (String) tag);
                    String hintString = hintText.getText().toString();
                    if (!TextUtils.isEmpty(hintString)) {
                        // Every non-digit is stripped from the hint, so a countdown text showing 5
                        // yields 5; digits from separate groups would join, e.g. 1 and 2 give 12.
                        int index = Integer.parseInt(hintString.replaceAll("\\D", ""));
                        AnalyticsUtils.reportAutoDeleteInterrupt(video, getContext(), index);
                    }
                }
                break;
            case R.id.play_hint:
                // The toast is shown on every click of the hint, before the tag and listener are
                // checked.
                ToastUtil.show(getContext(), R.string.delete_single_video_fail);
                if (tag != null && tag instanceof String
                        && statusListener != null) {
                    statusListener.onStatusChanged(true, false, (String) tag);
                }

            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Uses the manager's playing id and played view rather than this instance's, stops that
        // view, clears the shared play status and stores -1 as the progress so the next play
        // starts from the beginning.
        String videoID = stateManager.getPlayingVideoID();
        XLVideoViewWithController playedView = stateManager.getPlayedView();
        playedView.getVideoView().stopPlayback();
        stateManager.resetPlayStatus();
        stateManager.saveProgress(videoID, -1);
        // The analytics report and the listener call both depend on a status listener being set.
        if (statusListener != null) {
            AnalyticsUtils.reportAutoDelete(getContext(), video.getString("channel_id"), video.getString("video_id"));
            statusListener.onStatusChanged(true, true, videoID);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on this layout goes through the detector, whose result decides whether the
        // event is consumed.
        return gestureDetector.onTouchEvent(event);
    }

}
