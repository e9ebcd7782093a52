/*
 * Full-screen player screen. It reads the path, video id, channel id and period from the launching
 * intent and passes them as arguments to a FullScreenFragment in R.id.video_layout. A custom
 * overlay action bar with a back button shows on each touch-down and hides 2000 ms later through
 * HideControlsTask; each touch-down also toggles playback in the fragment. A screen-bright wake
 * lock is taken in onResume and released in onPause. On finish, if the player is in a playback
 * state, the position is saved to VideoStateManager and a result with code 10001 is returned.
 */
package com.cyvolio.offlinereader.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.fragment.FullScreenFragment;

import io.vov.vitamio.widget.VideoView;

public class FullScreenActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    private static final String TAG = "VideoActivity";

    private static final int AUTO_HIDE_DELAY = 2000;
    private View decorView;
    /**
     * Final, so removeCallbacks in showActionBarAutoHide removes the same instance that was posted
     * earlier.
     */
    private final HideControlsTask hideControlsTask = new HideControlsTask(this);
    private FullScreenFragment playerFragment;

    private String localPath;
    private String videoId;
    private String channelId;
    /**
     * Comes from the intent's long extra cast to int; 0 when the extra is absent.
     */
    private int period;
    ActionBar actionBar;

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        View view = LayoutInflater.from(FullScreenActivity.this)
                .inflate(R.layout.layout_media_controller, null);
        view.findViewById(R.id.back).setOnClickListener(this);
        actionBar.setCustomView(view);
        actionBar.show();
    }

    private void showActionBarAutoHide() {
        actionBar.show();
        // Each call drops the hide task still pending, so the bar hides 2000 ms after the latest
        // touch.
        decorView.removeCallbacks(hideControlsTask);
        decorView.postDelayed(hideControlsTask, AUTO_HIDE_DELAY);
    }

    /**
     * When the view is missing or not in a playback state, no progress is saved and no result is
     * set, so the caller gets the default canceled result.
     */
    public void finish() {
        // after a state restore playerFragment is the fragment the manager restored
        VideoView videoView = null != playerFragment ? playerFragment.getVideoView() : null;
        if (null != videoView && videoView.isInPlaybackState()) {
            // getCurrentPosition returns a long, which is narrowed to int before saving.
            int progress = (int)videoView.getCurrentPosition();
            VideoStateManager.getInstance().saveProgress(videoId, progress);
            videoView.stopPlayback();
            VideoStateManager.getInstance().setPlaying(false);
            Intent intent = new Intent();
            intent.putExtra("video_play_finish", playerFragment.isCompleted());
            intent.putExtra("video_id", videoId);
            intent.putExtra("channel_id", channelId);
            // Result extras are whether playback completed plus the video and channel ids, all
            // under result code 10001.
            setResult(10001, intent);
        }

        super.finish();
    }

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The overlay feature is requested before setContentView. This lets the action bar set up
        // next sit over the video instead of pushing it down.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        initActionBar();

        setContentView(R.layout.layout_video_activity);

        decorView = getWindow().getDecorView();
        decorView.setOnTouchListener(this);
        // Shows the bar at start, so it hides after 2000 ms unless a touch arrives first.
        showActionBarAutoHide();

        Intent intent = getIntent();
        if (null != intent) {
            localPath = intent.getStringExtra("video_local_path");
            videoId = intent.getStringExtra("video_id");
            channelId = intent.getStringExtra("channel_id");
            period = (int)intent.getLongExtra("period", 0);
        }

        // Only on first creation. After a restore the fragment manager re-adds the fragment, and
        // playerFragment is the restored one.
        if (savedInstanceState == null) {
            playerFragment = new FullScreenFragment();
            Bundle args = new Bundle();
            args.putString("extra_path", localPath);
            args.putString("channel_id", channelId);
            args.putString("video_id", videoId);
            args.putInt("period", period);

            playerFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.video_layout, playerFragment).commit();
        } else {
            playerFragment = (FullScreenFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.video_layout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onEvent(this, "event_finish_jumpout");
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    protected void onResume() {
        super.onResume();
        // A new wake lock is created on every resume, and onPause releases the one from the latest
        // resume.
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        wakeLock.acquire();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN acts, so one tap toggles playback once. Returning false leaves the
        // event unconsumed for other handlers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showActionBarAutoHide();
            if (null != playerFragment){
                playerFragment.togglePlayback();
            }
        }
        return false;
    }
}
