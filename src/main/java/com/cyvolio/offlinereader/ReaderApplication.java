/*
 * Application object for the reader. On creation it publishes itself as a static singleton. Only
 * in the UI process does it register a thumbnail loader with the image cache service, create the
 * main Handler, register the video notification receiver and start the push service. In every
 * process it copies the raw stat definition resource into a directory on external storage. It also
 * keeps a map of favorite channels, which initSubChannels rebuilds from the channel content
 * provider.
 */
package com.cyvolio.offlinereader;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;

import cn.sybedor.android.utils.FileUtils;

import com.cyvolio.offlinereader.app.XLApplication;
import com.cyvolio.offlinereader.mipush.PushService;
import com.cyvolio.offlinereader.notify.VideoNotifyObserver;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.cache.ImageCache;
import com.cyvolio.offlinereader.util.cache.VideoThumbLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ReaderApplication extends XLApplication {

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static ReaderApplication sInstance;

    public static ReaderApplication getInstance() {
        return sInstance;
    }

    /**
     * Computed once at class load from the external storage root, e.g. "<external
     * root>/com.cyvolio.offlinereader".
     */
    private static String STAT_EVENT_DEFINE_PATH_DIR = Environment.getExternalStorageDirectory()
            .getPath() + "/com.cyvolio.offlinereader";

    /**
     * Created only in the UI process, so getHandler returns null in other processes.
     */
    private Handler mHandler;
    /**
     * Favorite channels keyed by channel_id. initSubChannels clears and refills this map.
     */
    private Map<String, Channel> mFavoriteChannels = new HashMap<String, Channel>();
    private Object mXlStatInstance;
    /**
     * Non-null only in the UI process, which is why cancelNotifications checks it first.
     */
    private VideoNotifyObserver mNotifyObserver;

    public void cancelNotifications() {
        if (null != mNotifyObserver) {
            mNotifyObserver.cancelNotification();
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Map<String, Channel> getSubChannels() {
        return mFavoriteChannels;
    }

    public Object getXlStatObj() {
        return mXlStatInstance;
    }

    private void initXLStat() {
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initSubChannels() {
        mFavoriteChannels.clear();
        // A favor_position above -1 marks a favorite. The loop repeats this check on each row
        // before keeping the channel.
        String where = "favor_position" + " > -1 ";
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Channel.getContentUri(), null, where, null, null);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Channel channel = new Channel(cursor);
            if (channel.getInt("favor_position") <= -1) {
                continue;
            }

            // If two rows share a channel_id, the later row replaces the earlier one.
            mFavoriteChannels.put(channel.getString("channel_id"), channel);
        }
        cursor.close();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        if (isUIProcess()) {
            ImageCache imageCache = (ImageCache)getApplicationContext().getSystemService(
                    "ImageCacheService");
            imageCache.getLoaderRegistry().addLoader(new VideoThumbLoader(this));
            mHandler = new Handler();
            mNotifyObserver = new VideoNotifyObserver(this);
            registerReceiver(mNotifyObserver, mNotifyObserver.createIntentFilter());
            startService(new Intent(this, PushService.class));
        }

        try {
            File file = new File(STAT_EVENT_DEFINE_PATH_DIR);
            if (!file.exists()) {
                // mkdir creates only the last directory level, and its result is not checked.
                file.mkdir();
            }
            // Rewrites statxml.xml on every start. A missing resource or an I/O error is only
            // printed, and startup continues with initXLStat.
            InputStream is = getResources().openRawResource(R.raw.statxml);
            File xmlFile = new File(STAT_EVENT_DEFINE_PATH_DIR, "statxml.xml");
            FileUtils.writeToFile(is, xmlFile);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        initXLStat();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(mNotifyObserver);
    }

}
