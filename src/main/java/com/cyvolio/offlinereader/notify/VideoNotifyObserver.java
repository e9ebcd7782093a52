/*
 * Broadcast receiver that, while the device has no network connection, shows a notification about
 * a video from the content provider, at most once every six hours and only between 07:00 and
 * 23:00. Connectivity changes and its own alarm broadcast both call scheduleNextNotify, which
 * either queries now or sets an alarm that later sends UPDATE_NOTIFICATION_ACTION. queryAndNotify
 * takes the first matching row and loads its cover through ImageCache. showNotification then posts
 * the notification, sets the row's view_percent to 1 and stores the send time that the next
 * interval check reads. createIntentFilter supplies the actions to register it for.
 */
package com.cyvolio.offlinereader.notify;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.sybedor.android.utils.CursorUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.activity.VideoListActivity;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.Logger;
import cn.sybedor.android.utils.NetworkUtils;
import com.cyvolio.offlinereader.util.cache.ImageCache;

import java.util.Calendar;

public class VideoNotifyObserver extends BroadcastReceiver {

    /**
     * Sent by the alarm set in scheduleNextNotify; onReceive answers it by running the check
     * again.
     */
    private static final String UPDATE_NOTIFICATION_ACTION = "com.cyvolio.offlinereader.UPDATE_NOTIFICATION";
    /**
     * Both notification styles use this ID, so a new notification replaces the previous one and
     * cancelNotification removes either kind.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String TAG = "VideoNotifyObserver";
    /**
     * Holds the wall-clock time of the last notification; a missing key reads as 0, so the first
     * check passes the interval.
     */
    private static final String PRE_NOTIFY_TIME_KEY = "key:pre_notify_time";
    public static final String VIEW_VIDEO_ACTION = "com.cyvolio.offlinereader.ACTION_VIEW_VIDEO";
    public static final String EXTRA_VIDEO_ID = "extra:video_id";
    /**
     * Six hours in milliseconds, which is 21,600,000.
     */
    public static final long NOTIFY_INTERVAL_MILLIS = 6 * 3600 * 1000l;
    public ReaderApplication application;
    public SharedPreferences preferences;
    public NotificationManager notificationManager;
    public ContentResolver contentResolver;

    public VideoNotifyObserver(ReaderApplication application) {
        super();
        this.application = application;
        // The preferences file is named after the class's simple name.
        this.preferences = this.application.getSharedPreferences(
                VideoNotifyObserver.class.getSimpleName(), Context.MODE_PRIVATE);
        this.notificationManager = (NotificationManager) this.application
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.contentResolver = application.getContentResolver();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A connectivity change and the alarm broadcast both lead to the same scheduling check.
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            scheduleNextNotify(context);
        } else if (TextUtils.equals(action, VIEW_VIDEO_ACTION)) {

        } else if (TextUtils.equals(action, UPDATE_NOTIFICATION_ACTION)) {
            scheduleNextNotify(context);
        }
    }

    private void scheduleNextNotify(Context context) {
        // 如果没有网络链接,定时发送tip
        if (NetworkUtils.isConnected(context)) {
            // A connected device gets no notification and no new alarm; a later connectivity
            // broadcast comes back here.
            return;
        }
        // 间隔时间大于6小时
        long preMills = preferences.getLong(PRE_NOTIFY_TIME_KEY, 0);
        long currentMills = System.currentTimeMillis();
        long diffMills = (currentMills - preMills);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Notifies now only when the local hour is 7 through 22 and more than six hours have
        // passed. For example, last sent at 08:00 and now 14:30 gives 6.5 hours, so it notifies;
        // at 13:00 it sets an alarm instead.
        if (hour >= 7 && hour < 23 && diffMills > NOTIFY_INTERVAL_MILLIS) {
            queryAndNotify();
        } else {
            long notifyTime = 0l;
            if (hour >= 23) {
                // 下一个整点
                calendar.add(Calendar.MINUTE, 60 - minute);
                // At 23:40, adding 20 minutes gives 00:00 the next day; the alarm then lands in
                // the before-7 branch, which schedules 07:00.
                notifyTime = calendar.getTimeInMillis();
            } else if (hour < 7) {
                // 当天的7点
                calendar.add(Calendar.MINUTE, 60 - minute);
                // Rounds up to the next hour, then adds the hours left until 7. For example, at
                // 03:25, adding 35 minutes gives 04:00, and adding 6 - 3 = 3 hours gives 07:00,
                // keeping the current seconds.
                calendar.add(Calendar.HOUR_OF_DAY, 6 - hour);
                notifyTime = calendar.getTimeInMillis();
            } else {
                // Within the daytime window but too soon: the alarm goes six hours after the last
                // notification, so a notification sent at 10:00 gives 16:00.
                notifyTime = preMills + NOTIFY_INTERVAL_MILLIS;
            }

            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent updateIntent = new Intent(UPDATE_NOTIFICATION_ACTION);
            // A fixed action and request code 0 yield the same PendingIntent each time, so setting
            // the alarm replaces any earlier one rather than adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, updateIntent, 0);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime, pendingIntent);
        }

    }

    /**
     * Called from queryAndNotify when the cover is already cached, and from ThumbnailCallback once
     * it loads. It records a Umeng event, picks a style, updates the row and saves the send time.
     */
    final void showNotification(Video video, Bitmap thumbnail) {
        MobclickAgent.onEvent(application, "send_notification");
        // The big-picture style needs API 16 and a bitmap; otherwise the custom-layout normal
        // style is used, which also copes with a null thumbnail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && thumbnail != null) {
            showLargeNotification(video, thumbnail);
        } else {
            showNormalNotification(video, thumbnail);
        }
        ContentValues values = new ContentValues();
        values.put("view_percent", 1);
        // Setting view_percent to 1 takes this video out of the queryAndNotify selection, so the
        // same video is not offered twice.
        contentResolver.update(Video.getContentUri(), values, "video_id = ?",
                new String[] { video.getString("video_id") });
        // This timestamp drives the six-hour check in scheduleNextNotify; commit writes it
        // synchronously.
        preferences.edit().putLong(PRE_NOTIFY_TIME_KEY, System.currentTimeMillis()).commit();

    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @SuppressWarnings("deprecation")
    public void showNormalNotification(Video video, Bitmap thumbnail) {
        Logger.debug(TAG, "showNormalNotification");
        String title = video.getString("title");
        String content = application.getString(R.string.notification_content);
        String videoId = video.getString("video_id");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(application);
        Intent intent = new Intent(application, VideoListActivity.class);
        // SINGLE_TOP delivers the intent to an existing top VideoListActivity instead of starting
        // a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification_video_id", videoId);
        // Both styles use request code 0 and the same target, so FLAG_UPDATE_CURRENT swaps in the
        // newest video id extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(application.getPackageName(),
                R.layout.notification_00);
        // With no thumbnail, the videoTag view is hidden and imageView1 keeps whatever the layout
        // defines.
        if (thumbnail != null) {
            remoteViews.setImageViewBitmap(R.id.imageView1, thumbnail);
            remoteViews.setViewVisibility(R.id.videoTag, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.videoTag, View.GONE);
        }
        // An empty or null title leaves the layout's title text as it is.
        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.offlineVideoTitle, title);
        }

        // setContent makes notification_00 the collapsed view of the notification.
        Notification notification = builder.setLargeIcon(thumbnail)
                .setSmallIcon(R.drawable.notify_icon).setContentTitle(title)
                .setContentText(content).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent).setContent(remoteViews).build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Lists the three actions that onReceive compares against; the receiver is meant to be
     * registered with this filter.
     */
    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(VIEW_VIDEO_ACTION);
        filter.addAction(UPDATE_NOTIFICATION_ACTION);
        return filter;
    }

    /**
     * Expanded form: the thumbnail serves as the large icon and as the BigPictureStyle picture,
     * and notification_01 carries the title.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showLargeNotification(Video video, Bitmap thumbnail) {
        Logger.debug(TAG, "showLargeNotification");
        String title = video.getString("title");
        String content = application.getString(R.string.notification_content);
        String videoId = video.getString("video_id");
        Intent intent = new Intent(application, VideoListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification_video_id", videoId);
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(application.getPackageName(),
                R.layout.notification_01);
        if (thumbnail != null) {
            remoteViews.setImageViewBitmap(R.id.imageView1, thumbnail);
        }
        remoteViews.setTextViewText(R.id.offlineVideoTitle, title);

        Notification notification = new Notification.Builder(application).setContentTitle(title)
                .setContentText(content).setSmallIcon(R.drawable.notify_icon)
                .setLargeIcon(thumbnail).setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent).setAutoCancel(true)
                .setStyle(new Notification.BigPictureStyle().bigPicture(thumbnail)).build();
        // bigContentView is assigned after build, so notification_01 is used as the expanded view
        // in place of the one the style set.
        notification.bigContentView = remoteViews;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void queryAndNotify() {
        // Rows qualify only while view_percent is 0; showNotification sets it to 1 after use.
        String selection = "download_status = 0 and view_percent = 0 and dest_status = 0";
        // With no sort order, the provider's default order decides which row comes first.
        String sortOrder = null;

        Cursor cursor = contentResolver.query(Video.getContentUri(), null,
                selection, null, sortOrder);
        cursor.getCount();
        // An empty result sends nothing and sets no alarm; only the first row is ever used.
        if (cursor.moveToFirst()) {
            Video video = new Video(cursor);
            ImageCache imageCache = (ImageCache) ReaderApplication.getInstance()
                    .getSystemService("ImageCacheService");
            Uri coverUri = Uri.parse(video.getString("cover_url"));
            // Asks for a 200x200 CENTER_INSIDE bitmap. A non-null return is shown at once here,
            // and the ThumbnailCallback calls showNotification whenever the cache reports a loaded
            // bitmap.
            Bitmap thumbnail = imageCache.requestBitmap(coverUri, 200, 200,
                    ImageView.ScaleType.CENTER_INSIDE, new ThumbnailCallback(
                            this, video));
            if (thumbnail != null) {
                showNotification(video, thumbnail);
            }
        }
        // Closes the cursor whether or not a row was found.
        CursorUtils.safeClose(TAG, cursor);
    }
}
