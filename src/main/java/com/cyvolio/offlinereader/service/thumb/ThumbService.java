/*
 * Exposes thumbnail loading over Binder as one module hosted by VideoService, backed by two
 * size-limited ThumbStore caches, one under internal and one under external storage. The
 * constructor reads cache limits from a private preference file and starts a HandlerThread whose
 * looper both stores use for loading and trimming. onCreate then registers for service events and
 * initializes the stores, and onDestroy reverses both steps. The events keep the stores in step
 * with media mounting, data cleaning, data-size queries and video deletion. loadThumb answers at
 * once when a file for the URL is already on disk, and otherwise queues a ThumbTaskHandler task.
 */
package com.cyvolio.offlinereader.service.thumb;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.sybedor.android.utils.FileUtils;
import cn.sybedor.android.utils.HashUtils;
import cn.sybedor.android.utils.NetworkUtils;
import cn.sybedor.android.utils.PreferenceUtils;

import com.cyvolio.offlinereader.service.IKscService;
import com.cyvolio.offlinereader.service.ServiceDefines;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.IThumbService;
import com.cyvolio.offlinereader.service.trans.IDownloadServiceDef;

import java.io.File;
import java.util.ArrayList;

public class ThumbService extends IThumbService.Stub implements
        IKscService, ServiceDefines, IThumbServiceDef, IDownloadServiceDef {
    private static final String PREF_KEY_INT_CACHE_SIZE = "int_cache_size";
    private static final String PREF_KEY_INT_CACHE_COUNT = "int_cache_count";
    private static final String PREF_KEY_EXT_CACHE_SIZE = "ext_cache_size";
    private static final String PREF_KEY_EXT_CACHE_COUNT = "ext_cache_count";
    private static final String PREF_KEY_DEF_THUMB_WIDTH = "def_thumb_width";
    private static final String PREF_KEY_DEF_THUMB_HEIGHT = "def_thumb_height";
    private static final String PREF_KEY_NORMAL_NETWORK = "normal_network";
    private static final String PREF_KEY_SYNC_NETWORK = "sync_network";

    /**
     * Default limits are 200 * 1024 = 204800 bytes and 30 files internally, and 20 MiB = 20971520
     * bytes and 3000 files externally. A value stored under the matching preference key overrides
     * each one.
     */
    private static final long DEF_INT_CACHE_SIZE = 200L * 1024L;
    private static final int DEF_INT_CACHE_COUNT = 30;
    private static final long DEF_EXT_CACHE_SIZE = 20L * 1024L * 1024L;
    private static final int DEF_EXT_CACHE_COUNT = 3000;
    private static final int DEF_THUMB_WIDTH = 240;
    private static final int DEF_THUMB_HEIGHT = 240;
    private static final int DEF_NORMAL_NETWORK = NETWORK_LEVEL_ALL;
    private static final int DEF_SYNC_NETWORK = NETWORK_LEVEL_WIFI;

    /**
     * Priority levels handed to ThumbTaskHandler tasks; the Binder loadThumb uses LEVEL_UI.
     */
    public static final int LEVEL_UI = 0;
    public static final int LEVEL_BACKGROUND = 1;
    public static final int LEVEL_SYNC = 2;

    private static final String PREF_NAME = "ksc_thumb_serv";

    /**
     * Set in the constructor and cleared in onDestroy after quit, so a second onDestroy does not
     * quit it again.
     */
    private Looper mServiceLooper;
    private final ThumbStore mInternal;
    private final ThumbStore mExternal;
    private final VideoService mService;
    private final SharedPreferences mPreferences;
    private final ThumbTaskHandler mHandler;

    /**
     * Filled lazily by getCacheDir and then reused, so each storage root is resolved once.
     */
    private File mExternalCacheDir = null;
    private File mInternalCacheDir = null;

    public ThumbService(VideoService service) {
        mService = service;
        mPreferences = PreferenceUtils.getPreferences(service, PREF_NAME);
        int intCacheCount = mPreferences.getInt(PREF_KEY_INT_CACHE_COUNT, DEF_INT_CACHE_COUNT);
        long intCacheSize = mPreferences.getLong(PREF_KEY_INT_CACHE_SIZE, DEF_INT_CACHE_SIZE);
        int extCacheCount = mPreferences.getInt(PREF_KEY_EXT_CACHE_COUNT, DEF_EXT_CACHE_COUNT);
        long extCacheSize = mPreferences.getLong(PREF_KEY_EXT_CACHE_SIZE, DEF_EXT_CACHE_SIZE);

        // The thread must be started before getLooper is called. The looper must exist before the
        // stores are built, because each store makes its handler from it.
        HandlerThread handlerThread = new HandlerThread("Servic - Thumb (DB)");
        handlerThread.start();
        mServiceLooper = handlerThread.getLooper();
        // ensure is false here, so the directories are only named, not created, when the service
        // is constructed.
        mInternal = new ThumbStore(service, mServiceLooper, getCacheDir(false, false), intCacheCount, intCacheSize);
        mExternal = new ThumbStore(service, mServiceLooper, getCacheDir(true, false), extCacheCount, extCacheSize);
        mHandler = new ThumbTaskHandler(this);
    }

    /**
     * Empties both whole stores whatever the account, deleting the files under each root and
     * resetting its counters.
     */
    private void cleanData(String account) {
        mInternal.clean();
        mExternal.clean();
    }

    /**
     * Sums the stores' in-memory byte counters without scanning the disk. A store not yet loaded,
     * or closed, counts as 0.
     */
    private long computeUserDataSize(String account) {
        long size = 0;
        size += mInternal.size();
        size += mExternal.size();
        return size;
    }

    /**
     * Returns the thumb folder under internal or external storage and remembers it in a field on
     * the first call. With ensure false the path is returned without touching the disk. With
     * ensure true, a plain file in its place is deleted and missing directories are created, and
     * null comes back if either step fails or anything throws. The remembered field is kept even
     * when ensure fails.
     */
    private File getCacheDir(boolean external, boolean ensure) {
        File file = external ? mExternalCacheDir : mInternalCacheDir;
        try {
            if (file == null) {
                file = new File(FileUtils.getStorageDir(mService, external, false), CACHE_THUMB_FOLDER);
                if (external) {
                    mExternalCacheDir = file;
                } else {
                    mInternalCacheDir = file;
                }
            }

            if (!ensure) {
                return file;
            }

            if (file.exists() && !file.isDirectory() && !file.delete()) {
                file = null;
            }

            if (file != null && !file.exists() && !file.mkdirs()) {
                file = null;
            }
        } catch (Exception e) {
            file = null;
        }
        return file;
    }

    public static String[] getDepends() {
        return new String[] {
                "account",
        };
    }

    @Override
    public long needKeepService() {
        return 0;
    }

    @Override
    public void onCreate() {
        // Each event name registered here is unregistered in onDestroy.
        mService.registerEventListener(EVENT_MOUNTED_STATE_CHANGED, this);
        mService.registerEventListener("event:account_get_data_size", this);
        mService.registerEventListener("event:clean_data", this);
        mService.registerEventListener(EVENT_DELETE_VIDEO, this);
        // init posts loading to the front of the service looper, or runs it inline if the post
        // fails.
        mInternal.init();
        mExternal.init();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        // The stores are closed before the looper quits. close only resets memory, so the files
        // stay on disk.
        mInternal.close();
        mExternal.close();
        if (mServiceLooper != null) {
            mServiceLooper.quit();
            mServiceLooper = null;
        }

        mService.unregisterEventListener(EVENT_MOUNTED_STATE_CHANGED, this);
        mService.unregisterEventListener("event:account_get_data_size", this);
        mService.unregisterEventListener("event:clean_data", this);
        mService.unregisterEventListener(EVENT_DELETE_VIDEO, this);
    }

    @Override
    public void onReceiveAction(Intent intent) {
    }

    @Override
    public void onReceiveEvent(IKscService target, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(EVENT_MOUNTED_STATE_CHANGED, action)) {
            // External storage state is read again on each mount change. Mounted reloads the
            // external store; any other state resets its in-memory state and leaves the files
            // untouched.
            boolean mounted = TextUtils.equals(
                    Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
            if (mounted) {
                mExternal.init();
            } else {
                mExternal.close();
            }
        } else if (TextUtils.equals("event:clean_data", action)) {
            String account = intent.getStringExtra("account");
            cleanData(account);
        } else if (TextUtils.equals(action, "event:account_get_data_size")) {
            String account = intent.getStringExtra("account");
            // A negative incoming size counts as 0. This service then adds its share and writes
            // the total back into the same intent. For example, -5 in with stores at 1000 and 2000
            // bytes gives 3000 out.
            long dataSize = Math.max(0, intent.getLongExtra("size", 0));
            dataSize += computeUserDataSize(account);
            intent.putExtra("size", dataSize);
        } else if (TextUtils.equals(action, EVENT_DELETE_VIDEO)) {
            ArrayList<ContentValues> videoDeleted = intent.getParcelableArrayListExtra(EXTRA_VALUES);
            // Each deleted video's cover_url is hashed. Every file whose name starts with that
            // hash is deleted from both roots, whatever its width and height suffix.
            for (ContentValues values : videoDeleted) {
                String urlHash = HashUtils.hash(values.getAsString("cover_url"));
                mInternal.deleteCache(urlHash);
                mExternal.deleteCache(urlHash);
            }
        }
    }

    @Override
    public void onEventSent(Intent intent) {
    }

    @Override
    public IBinder getBinder() {
        return this;
    }

    /**
     * Persisted default thumb size, 240 by 240 until configDefaultThumbSize stores other values.
     */
    int getDefThumbWidth() {
        return mPreferences.getInt(PREF_KEY_DEF_THUMB_WIDTH, DEF_THUMB_WIDTH);
    }

    int getDefThumbHeight() {
        return mPreferences.getInt(PREF_KEY_DEF_THUMB_HEIGHT, DEF_THUMB_HEIGHT);
    }

    /**
     * Builds a path from the URL's hash with width and height fixed at 0, inside the folder
     * returned by FileUtils.getCacheFolder. The file itself is not created here.
     */
    public File getThumbFile(String url) {
        final File dir = FileUtils.getCacheFolder(mService, CACHE_THUMB_FOLDER, true);
        String name = HashUtils.hash(url);

        return new File(dir, String.format("%s_%d_%d.tmp", name, 0, 0));
    }

    /**
     * Hands src to the chosen store under the hash, where ThumbStore.moveIn applies its naming and
     * replacement rules.
     */
    File moveThumbIn(String urlHash, int width, int height, File src, boolean external) {
        ThumbStore store = external ? mExternal : mInternal;
        return store.moveIn(urlHash, width, height, src);
    }

    public boolean checkNetwork(boolean sync) {
        String key = sync ? PREF_KEY_SYNC_NETWORK : PREF_KEY_NORMAL_NETWORK;
        int def = sync ? DEF_SYNC_NETWORK : DEF_NORMAL_NETWORK;
        mPreferences.getInt(key, def);

        NetworkUtils.getNetworkType(mService);
        return true;
    }

    @Override
    public String fetchThumb(String url) {
        if (!TextUtils.isEmpty(url)) {
            File src = getThumbFile(url);

            if (src != null && src.exists() && src.isFile() && src.canRead()) {
                return src.getAbsolutePath();
            }
        }
        return null;
    }

    @Override
    public void configCacheSize(boolean internal, long totalSize, int totalCount) {
        if (internal) {
            mPreferences.edit()
                    .putLong(PREF_KEY_INT_CACHE_SIZE, totalSize)
                    .putInt(PREF_KEY_INT_CACHE_COUNT, totalCount)
                    .commit();
            mInternal.updateLimit(totalCount, totalSize);
        } else {
            mPreferences.edit()
                    .putLong(PREF_KEY_EXT_CACHE_SIZE, totalSize)
                    .putInt(PREF_KEY_EXT_CACHE_COUNT, totalCount)
                    .commit();
            mExternal.updateLimit(totalCount, totalSize);
        }
    }

    @Override
    public void configDefaultThumbSize(int width, int height) {
        // Non-positive sizes fall back to 240 each, so (0, 120) stores 240 by 120.
        if (width <= 0) {
            width = DEF_THUMB_WIDTH;
        }
        if (height <= 0) {
            height = DEF_THUMB_HEIGHT;
        }
        mPreferences.edit()
            .putInt(PREF_KEY_DEF_THUMB_WIDTH, width)
            .putInt(PREF_KEY_DEF_THUMB_HEIGHT, height)
            .commit();
    }

    @Override
    public void configNetwork(int level, int sync) {
    }

    @Override
    public void loadThumb(String url, ICallback callback) {
        loadThumb(url, callback, LEVEL_UI);
    }

    /**
     * In both cases the task is built with width and height 0 and the URL's hash. A file already
     * on disk completes the task on the calling thread with its path and a null second argument.
     * Otherwise the task goes to the handler queue.
     */
    public void loadThumb(String url, ICallback callback, int level) {
        String src = fetchThumb(url);
        ThumbTaskHandler.ThumbTask task = mHandler.new ThumbTask(mService, 0, 0, url, callback, level,
                HashUtils.hash(url));
        if (!TextUtils.isEmpty(src)) {
            task.complete(src, null);
        } else {
            mHandler.enqueueTask(task, true);
        }
    }
}
