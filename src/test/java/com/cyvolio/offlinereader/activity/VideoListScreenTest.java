/*
 * Robolectric tests of the video list rows, full-screen playback, and the new-video notification.
 * Each test subscribes three channels through Screens, builds VideoListActivity, and finds rows by
 * their status text. Rows are driven with clicks and synthetic touches while the main looper's
 * clock moves, so the 3-second media from ShadowMediaPlayer plays out and the countdown ticks.
 * Full screen opens by double tap, and openFullScreen and returnTo replay the list's lifecycle
 * around it and hand back its result. The static row helpers are also used by MenuScreensTest.
 */
package com.cyvolio.offlinereader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.offlinereader.Host;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.service.aidl.IVideoService;
import com.cyvolio.offlinereader.service.video.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

/** The video list (issue 9 job 3), full screen (job 4) and the new-video notification (job 10). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoListScreenTest {

    /**
     * Screens.start also makes every media path play for Screens.MEDIA_MS.
     */
    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @After
    public void tearDown() {
        Host.stopVideoService();
    }

    /**
     * The row's buttons are reused as follows: pause_button favourites, resume_button shares, and
     * more_button deletes.
     */
    @Test
    public void rowsPlayPauseFavouriteShareDeleteAndCountDown() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_video_list);
        // 猫和纸箱 belongs to the third channel, so its row appearing means the rows have loaded.
        Screens.waitFor("the rows", () -> row(list, "猫和纸箱") != null);
        // Channel, source, title with period, downloaded: the play button shows.
        View news = row(list, "城市早高峰的新变化");
        assertEquals("今日新闻", text(news, R.id.video_title));
        assertEquals("来源：今日新闻", text(news, R.id.video_subtitle));
        // The status text is the title, two spaces, and the duration, so 95 seconds reads 1’35’’.
        assertEquals("城市早高峰的新变化  1’35’’", text(news, R.id.status_text));
        assertEquals(View.VISIBLE, news.findViewById(R.id.play_icon).getVisibility());
        // The downloader's progress shows as a percent; the loader's "no video left" as unavailable,
        // and tapping that hint brings the channel's next video.
        ContentValues values = new ContentValues();
        // Download status 1 with 100 of 400 bytes shows 100 × 100 / 400 = 25 percent.
        values.put("download_status", 1);
        values.put("size", 400);
        values.put("current_size", 100);
        update("c102v1", values);
        Screens.waitFor("the percent", () -> shown(list, R.id.offlinereader_video_status, "正在下载 25%") != null);
        values.clear();
        // dest_status 2 makes the row show the unavailable hint instead of the progress.
        values.put("dest_status", 2);
        update("c102v1", values);
        Screens.waitFor("unavailable", () -> shown(list, R.id.play_hint, "视频已失效，点击删除") != null);
        // Tapping the hint toasts and removes the video, and the tech channel's next video, 家用机器人,
        // takes the row.
        shown(list, R.id.play_hint, "视频已失效，点击删除").performClick();
        assertEquals("视频已失效", ShadowToast.getTextOfLatestToast());
        Screens.waitFor("the next tech video", () -> row(list, "家用机器人") != null);

        // Favourite, then un-favourite.
        row(list, "城市早高峰").findViewById(R.id.pause_button).performClick();
        // favourite() reads the flag of the Video tagged on the pause button, so it follows the
        // bound state rather than the drawable.
        Screens.waitFor("the favourite", () -> Boolean.TRUE.equals(favourite(list, "城市早高峰")));
        assertEquals(1, Host.count(Video.getContentUri(), "video_id='c101v1' and favorite=1"));
        row(list, "城市早高峰").findViewById(R.id.pause_button).performClick();
        Screens.waitFor("the un-favourite", () -> Boolean.FALSE.equals(favourite(list, "城市早高峰")));
        // The count over all videos shows no favourite is left anywhere.
        assertEquals(0, Host.count(Video.getContentUri(), "favorite=1"));

        // Share: the share sheet gets the title.
        row(list, "城市早高峰").findViewById(R.id.resume_button).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, and the send intent carries the title
        // as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("城市早高峰的新变化"));

        // Delete after the confirm dialog: the channel's next video takes the row.
        row(list, "城市早高峰").findViewById(R.id.more_button).performClick();
        // In the delete dialog, btn_negative is the confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals("视频已删除", ShadowToast.getTextOfLatestToast());
        Screens.waitFor("the next news video", () -> row(list, "一场大雨之后") != null);
        // The deleted video's row is gone from the table, not only from the list.
        assertEquals(0, Host.count(Video.getContentUri(), "video_id='c101v1'"));

        // Play inline, pause with a tap, play on.
        VideoStateManager state = VideoStateManager.getInstance();
        row(list, "猫和纸箱").findViewById(R.id.play_icon).performClick();
        Screens.waitFor("playing", () -> state.isPlaying());
        assertEquals("c201v1", state.getPlayingVideoID());
        View card = row(list, "猫和纸箱").findViewById(R.id.cardView);
        assertEquals(View.GONE, card.findViewById(R.id.play_icon).getVisibility());
        // 500 ms of play first gives the video progress to keep when paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.tap(card);
        // The 400 ms idle lets the single tap be told apart from a double tap before the pause is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(state.isPaused());
        assertTrue(state.getProgress("c201v1") > 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.play_icon).getVisibility());
        card.findViewById(R.id.play_icon).performClick();
        Screens.waitFor("playing on", () -> state.isPlaying());

        // At the end the 7-second countdown shows, then the channel's next video takes the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Screens.MEDIA_MS));
        // Idling the media's full length ends playback and starts the countdown.
        Screens.waitFor("the countdown", () -> hint(list, "猫和纸箱").endsWith("秒后删除此视频"));
        // Screens.waitFor moves the clock 100 ms a turn, so the 7-second countdown needs about 70
        // turns within the 20-second timeout.
        Screens.waitFor("the next funny video", () -> row(list, "办公室的午休") != null);
        assertEquals(0, Host.count(Video.getContentUri(), "video_id='c201v1'"));
    }

    @Test
    public void doubleTapOpensFullScreenAndBackSeeksOrCountsDown() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        // The controller is kept so the list's pause, stop, restart and resume can be driven by
        // hand around full screen.
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class).setup();
        VideoListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_video_list);
        Screens.waitFor("the rows", () -> row(list, "猫和纸箱") != null);
        VideoStateManager state = VideoStateManager.getInstance();
        row(list, "猫和纸箱").findViewById(R.id.play_icon).performClick();
        Screens.waitFor("playing", () -> state.isPlaying());

        // Full screen, paused and played by touch, back at 1.5 s: the list keeps that position.
        FullScreenActivity full = openFullScreen(controller, row(list, "猫和纸箱"));
        View decor = full.getWindow().getDecorView();
        View playButton = full.findViewById(R.id.play_button);
        // After 1.5 s of play, the first tap pauses and shows the play button, and the second
        // plays and hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Screens.tap(decor);
        assertEquals(View.VISIBLE, playButton.getVisibility());
        Screens.tap(decor);
        assertEquals(View.GONE, playButton.getVisibility());
        full.getActionBar().getCustomView().findViewById(R.id.back).performClick();
        returnTo(controller, full);
        // The position full screen reached comes back through the result and is kept by the list.
        assertTrue(state.getProgress("c201v1") >= 1500);
        row(list, "猫和纸箱").findViewById(R.id.play_icon).performClick();
        Screens.waitFor("playing on", () -> state.isPlaying());
        // Playing inline again resumes from that position, not from the start.
        assertTrue(state.getPlayedView().getVideoView().getCurrentPosition() >= 1500);

        // Full screen again, played to the end: back in the list the countdown runs.
        full = openFullScreen(controller, row(list, "猫和纸箱"));
        // Playing to the end finishes full screen by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Screens.MEDIA_MS));
        assertTrue(full.isFinishing());
        returnTo(controller, full);
        Screens.waitFor("the countdown", () -> hint(list, "猫和纸箱").endsWith("秒后删除此视频"));
    }

    @Test
    public void fullScreenRebuiltFromSavedStatePausesByTouchAndReturnsThePosition() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_video_list);
        Screens.waitFor("the rows", () -> row(list, "猫和纸箱") != null);
        row(list, "猫和纸箱").findViewById(R.id.play_icon).performClick();
        Screens.waitFor("playing", () -> VideoStateManager.getInstance().isPlaying());
        Screens.doubleTap(row(list, "猫和纸箱").findViewById(R.id.cardView));
        // Robolectric only records the start, so the intent the list sent for a result is used to
        // build full screen by hand.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The phone turns: the full screen is built again from its saved state and plays on.
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        controller.recreate();
        FullScreenActivity full = controller.get();
        VideoView video = (VideoView) full.findViewById(R.id.videoview);
        // After recreate, playback is back in progress, as isInPlaybackState shows.
        Screens.waitFor("playing again", () -> video.isInPlaybackState());
        Screens.tap(full.getWindow().getDecorView());
        assertEquals(View.VISIBLE, full.findViewById(R.id.play_button).getVisibility());
        full.getActionBar().getCustomView().findViewById(R.id.back).performClick();
        // Result code 10001 with the video_id extra is what the list reads back through
        // onActivityResult.
        assertEquals(10001, shadowOf(full).getResultCode());
        assertEquals("c201v1", shadowOf(full).getResultIntent().getStringExtra("video_id"));
    }

    /**
     * At 480dp height the announced row is below the first screen, so opening the list must scroll
     * to it.
     */
    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void offlineInTheDayANewVideoIsAnnouncedAndOpensTheList() throws Exception {
        Screens.subscribe("c101", "c102", "c201");
        // The list's last row is the one not yet watched.
        IVideoService videos = Host.service(IVideoService.class);
        // A view percent of 100 marks each of the three videos watched; the wait confirms none is
        // left at 0.
        videos.viewVideo(100, "c101v1");
        videos.viewVideo(100, "c102v1");
        videos.viewVideo(100, "c201v1");
        Screens.waitFor("watched", () -> Host.count(Video.getContentUri(), "view_percent=0") == 0);
        String last = lastVideo();
        // Marking the list's last video unwatched again leaves exactly one candidate to announce.
        videos.viewVideo(0, last);
        Screens.waitFor("unwatched", () -> Host.count(Video.getContentUri(), "view_percent=0") == 1);

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is offline, and the connectivity broadcasts below trigger the
        // check.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TimeZone zone = TimeZone.getDefault();
        // The UTC hour is read once, and hourOffset builds a GMT zone whose local time is the
        // wanted hour.
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        try {
            // At 03:00 nothing is announced; an alarm is set for 07:00.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hourOffset(3, utcHour))));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Host.pump();
            assertEquals(0, shadowOf(nm).getAllNotifications().size());
            Calendar alarm = Calendar.getInstance();
            // The next scheduled alarm, read in the 03:00 zone, falls at 7 local time.
            alarm.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm().triggerAtTime);
            assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));

            // At noon the unwatched video is announced, once.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hourOffset(12, utcHour))));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Screens.waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        } finally {
            // The JVM-wide default zone is restored even if an assert fails.
            TimeZone.setDefault(zone);
        }
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(titleOf(last), notification.extras.getString(Notification.EXTRA_TITLE));
        // After the announcement, the video's view_percent is 1.
        assertEquals(1, Host.count(Video.getContentUri(), "video_id=? and view_percent=1", last));

        // Tapping it opens the list scrolled to that video.
        notification.contentIntent.send();
        // The notification's PendingIntent starts the activity through the application, so the
        // start is read from the application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_video_list);
        // A first visible position above 0 shows the list scrolled to the announced row.
        Screens.waitFor("the announced row", () -> row(list, titleOf(last)) != null && list.getFirstVisiblePosition() > 0);
    }

    /**
     * Returns a GMT offset from −11 to +12 that makes the UTC hour read as the local hour. For
     * local 3 at UTC 20: 3 − 20 = −17, plus 24 gives +7, and 20 + 7 = 27 wraps to 03. For local 12
     * at UTC 23: −11 stays.
     */
    private static int hourOffset(int localHour, int utcHour) {
        int offset = localHour - utcHour;
        return offset > 12 ? offset - 24 : offset < -11 ? offset + 24 : offset;
    }

    /** The video of the list's last row: its loader's order. */
    private static String lastVideo() {
        // "update_time DESC" is the list's row order, so the last cursor row is the list's last
        // video.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Video.getContentUri(),
                null, null, null, "update_time DESC ");
        c.moveToLast();
        String id = new Video(c).getString("video_id");
        c.close();
        return id;
    }

    /**
     * Reads the video's title, which the notification and the row's status text start with.
     */
    private static String titleOf(String videoId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Video.getContentUri(),
                new String[] { "title" }, "video_id=?", new String[] { videoId }, null);
        c.moveToFirst();
        String title = c.getString(0);
        c.close();
        return title;
    }

    private static FullScreenActivity openFullScreen(ActivityController<VideoListActivity> list, View row) {
        Screens.doubleTap(row.findViewById(R.id.cardView));
        // The double tap starts full screen for a result, and this consumes that recorded start.
        Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // As Android does: the list pauses (and draws once more), the full screen comes, the list stops.
        list.pause();
        // Idling after pause lets the list's pending draw run before full screen is built, as on a
        // device.
        shadowOf(Looper.getMainLooper()).idle();
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        // The list stops only after full screen exists, following Android's order.
        list.stop();
        return full;
    }

    /**
     * The result is delivered between restart and resume, as Android calls onActivityResult before
     * onResume. The request code passed is 0.
     */
    private static void returnTo(ActivityController<VideoListActivity> list, FullScreenActivity full) {
        ShadowActivity shadow = shadowOf(full);
        list.restart();
        shadowOf(list.get()).callOnActivityResult(0, shadow.getResultCode(), shadow.getResultIntent());
        list.resume();
    }

    /** The shown row whose text below the card starts with the title. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Header or other rows without status_text give null and are skipped.
            TextView status = (TextView) child.findViewById(R.id.status_text);
            // Rows of a deleted or unavailable video hide the controls and keep the old text.
            if (status != null && status.getText().toString().startsWith(title)
                    && child.findViewById(R.id.controls_layout).getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    /** The shown view of that id and text in one of the rows. */
    static View shown(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // isShown also requires every ancestor to be visible, so hidden hints and statuses do
            // not match.
            if (view != null && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Updates one video's row by id through the provider that the list observes.
     */
    static void update(String videoId, ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Video.getContentUri(), values, "video_id=?", new String[] { videoId });
    }

    /** Whether the row's video is a favourite as its button shows it; null without the row. */
    static Boolean favourite(ListView list, String title) {
        View row = row(list, title);
        return row == null ? null : ((Video) row.findViewById(R.id.pause_button).getTag()).getBoolean("favorite");
    }

    static String hint(ListView list, String title) {
        View row = row(list, title);
        // Returns "" when the row is missing, so the endsWith checks in waits stay false instead
        // of throwing.
        return row == null ? "" : text(row, R.id.play_hint);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
