package com.cyvolio.offlinereader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvolio.offlinereader.Host;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.service.aidl.IChannelService;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.service.video.Video;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: the API stand-in, the services bound by the host, the player's
 * media (every path plays for {@link #MEDIA_MS}), a user who went through the guide, and touch.
 */
final class Screens {
    static final long TIMEOUT = 20000;
    static final int MEDIA_MS = 3000;

    private Screens() {
    }

    /** Starts the stand-in and the services; the user has seen the guide and the questionnaire. */
    static String start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        String base = Host.startVideoService();
        // A phone used by touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AppPreferences.setFirstStart(false);
        AppPreferences.setFinishInvestigation(true);
        // A new process: no play state or positions left from an earlier test.
        Field state = VideoStateManager.class.getDeclaredField("mInstance");
        state.setAccessible(true);
        state.set(null, null);
        return base;
    }

    /** Logs in and subscribes the channels, as the guide does, and waits for their videos. */
    static void subscribe(String... channelIds) throws Exception {
        login();
        Host.service(IChannelService.class).setFavorChannels(channelIds);
        Host.waitFor("the downloads", TIMEOUT,
                () -> Host.count(Video.getContentUri(), "download_status=0") == channelIds.length);
    }

    /** Logs in, which also fetches the channels. */
    static void login() throws Exception {
        Host.login();
        Host.waitFor("the channels", TIMEOUT, () -> Host.count(Channel.getContentUri(), null) == 4);
    }

    /**
     * Waits as Host.waitFor does, and moves the main looper's clock 100 ms a turn, so delayed work
     * (the loaders' 1 s throttle, the player, the countdown's ticks) comes due.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        Host.waitFor(what, TIMEOUT, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** A finger down and up on the view's middle. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        touch(view, t, t + 50, MotionEvent.ACTION_UP);
    }

    /** Two taps 150 ms apart, as GestureDetector takes a double tap. */
    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        touch(view, t, t + 50, MotionEvent.ACTION_UP);
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, long down, long at, int action) {
        MotionEvent e = MotionEvent.obtain(down, at, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
