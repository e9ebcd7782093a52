// Stand-in for the Vitamio player's io.vov.vitamio.widget.VideoView, which no registry serves
// here. The platform's player (io.vov.vitamio.MediaPlayer) plays the path; as in Vitamio, playing
// starts once the path is prepared, a seek made before that is applied then, and the completion
// listener is told at the end. The picture goes to this TextureView's surface when it has one.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends TextureView implements TextureView.SurfaceTextureListener,
        android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener {
    private static final String TAG = "VideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private MediaPlayer player;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private long seekWhenPrepared;
    private Surface surface;
    private View bufferingIndicator;
    private MediaController mediaController;
    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * Moves the controller's bar along once a second while playing.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaController != null) {
                mediaController.updateProgress();
            }
            if (state == STATE_PLAYING) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Drops any earlier video and prepares this one; it starts playing when prepared.
     */
    public void setVideoPath(String path) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        startWhenPrepared = true;
        try {
            player.setDataSource(path);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            state = STATE_PREPARING;
            setBuffering(true);
        } catch (Exception e) {
            Log.w(TAG, "Unable to open " + path, e);
            state = STATE_ERROR;
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            player.start();
            state = STATE_PLAYING;
            removeCallbacks(progressTick);
            post(progressTick);
            onPlaybackStarted();
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
        }
        startWhenPrepared = false;
    }

    public void stopPlayback() {
        release();
        startWhenPrepared = false;
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            player.seekTo((int) Math.max(msec, 0));
        } else {
            seekWhenPrepared = msec;
        }
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    /**
     * Package-private here, so only this package's MediaController reads it, unlike Vitamio's
     * VideoView, where getDuration is public.
     */
    long getDuration() {
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    public boolean isInPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE
                && state != STATE_PREPARING;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * The view shown while the video is being prepared.
     */
    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        controller.setVideoView(this);
    }

    /**
     * Called each time playing starts or resumes.
     */
    protected void onPlaybackStarted() {
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
        seekWhenPrepared = 0;
        setBuffering(false);
    }

    private void setBuffering(boolean buffering) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        state = STATE_PREPARED;
        setBuffering(false);
        if (seekWhenPrepared > 0) {
            player.seekTo((int) seekWhenPrepared);
        }
        seekWhenPrepared = 0;
        if (startWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        state = STATE_COMPLETED;
        startWhenPrepared = false;
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
    }

    /**
     * An error is only logged and marks the view as errored, returning true so the platform player
     * does not also call its completion listener; stock Vitamio's VideoView instead passes it to a
     * set error listener or shows an error dialog.
     */
    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "Playback error " + what + ", " + extra);
        state = STATE_ERROR;
        setBuffering(false);
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
