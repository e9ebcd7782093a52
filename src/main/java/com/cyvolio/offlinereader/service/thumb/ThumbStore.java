/*
 * Keeps a disk cache of thumbnail files in one root directory, each named by a 40-character key
 * plus a width and height, and bounds it by file count and total bytes. A TreeMap maps each key to
 * its current file name, while a list holds the keys in eviction order with the oldest at the
 * front. mSize and mCount total the tracked files. State loads lazily from a directory scan and is
 * rebuilt after close or clean. Work is posted to a handler on a shared looper when one is given,
 * and otherwise runs inline on the caller; every path that changes the map and list runs under the
 * store's lock.
 */
package com.cyvolio.offlinereader.service.thumb;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.sybedor.android.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.http.util.LangUtils;

public class ThumbStore {

    private static final String LOG_TAG = "ThumbStore";
    /**
     * Matches names such as key_240_240.tmp: 40 characters from a-z and 0-9, then a decimal width
     * and height. Any other file found in the root is deleted during loading.
     */
    private static final String PATTERN_FILENAME = "[a-z0-9]{40}_[\\d]+_[\\d]+.tmp";

    // Newest files first.
    private static final Comparator<File> sFileTimeComparator = new Comparator<File>() {

        // Sorts newest modification time first: a file at time 200 comes before one at 100, since
        // compare returns 1 when the left one is older. A null file counts as time 0 and sorts
        // last, and equal objects compare as 0 without reading the disk.
        @Override
        public int compare(File object1, File object2) {
            int result = 0;
            if (!LangUtils.equals(object1, object2)) {
                long left = object1 == null ? 0 : object1.lastModified();
                long right = object2 == null ? 0 : object2.lastModified();
                result = left < right ? 1 : (left != right ? -1 : 0);
            }
            return result;
        }
    };

    private final ThumbStoreHandler mHandler;
    private final File mRoot;
    /**
     * Volatile because updateLimit writes these without the lock while _trim reads them on the
     * handler thread. A value of 0 or less means no limit for that dimension.
     */
    private volatile int mLimitCount;
    private volatile long mLimitSize;

    private long mSize;
    private int mCount;
    /**
     * Key to current file name, so each key has at most one file.
     */
    private final TreeMap<String, String> mCacheMap;
    /**
     * Keys in eviction order. removeOldest takes index 0, while non-weak adds and touching fetches
     * append to the end.
     */
    private final ArrayList<String> mCacheList;

    /**
     * False until _init has scanned the root. reset clears it so that fetch and moveOut reload on
     * their next use.
     */
    private boolean mInited = false;

    ThumbStore(Context context, Looper serviceLooper, File root, int limitCount,
            long limitSize) {
        if (root == null) {
            throw new NullPointerException("Root of ThumbStore can't be NULL.");
        }

        mRoot = root;
        // A null looper leaves no handler, so init and trim then run on the calling thread.
        mHandler = serviceLooper == null ? null : new ThumbStoreHandler(this,
                serviceLooper);
        mLimitCount = limitCount;
        mLimitSize = limitSize;

        mCacheMap = new TreeMap<String, String>();
        mCacheList = new ArrayList<String>();
    }

    public void init() {
        // Posted at the front so loading runs before trim messages already waiting; if posting
        // fails, it runs inline.
        runInHandler(new Runnable() {

            @Override
            public void run() {
                _init();
            }
        }, true);
    }

    /**
     * Rebuilds state only once per reset. Files are sorted newest first and each is inserted at
     * the front of the list, so the oldest ends at index 0: files f1 (newest), f2, f3 (oldest)
     * give [f3, f2, f1]. Weak adds skip timestamp updates and trimming, so loading never trims
     * even over the limits. Rejected files are deleted.
     */
    final synchronized void _init() {
        if (!mInited) {
            mSize = 0;
            mCount = 0;
            mCacheMap.clear();
            mCacheList.clear();

            File[] files = mRoot.listFiles();
            if (files != null) {
                Arrays.sort(files, sFileTimeComparator);

                int size = files.length;
                for (int i = 0; i < size; i++) {
                    File deny = addToCache(files[i], true);
                    if (deny != null) {
                        FileUtils.deleteFile(deny);
                    }
                }
            }
            mInited = true;
        }
    }

    /**
     * Drops only the in-memory state; files stay on disk for the next load.
     */
    public synchronized void close() {
        reset();
    }

    public synchronized void clean() {
        // When the root can't be listed, nothing is deleted and the in-memory state is left as is.
        File[] files = mRoot.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file);
            }
            reset();
        }
    }

    /**
     * Deletes by name prefix from a directory listing, without the lock and without touching the
     * map, list or counters. A later fetch of that key returns null, because fetch checks that the
     * file still exists.
     */
    public void deleteCache(String urlHash) {
        if (mRoot != null && mRoot.isDirectory()) {
            String[] list = mRoot.list();
            if (list != null) {
                for (String str : list) {
                    if (str.startsWith(urlHash)) {
                        File file = new File(mRoot, str);
                        boolean delete = file.delete();
                        Log.i(LOG_TAG, str +" Delete = " + delete);
                    }
                }
            }
        }
    }

    /*
     * This method will alter the mSize and mCount.
     */
    private synchronized File addToCache(File value, boolean weak) {
        File deny = null; // A file in the root that can't be cached; the caller deletes it.
        do {
            // Files outside the root, or already gone, return null and are left alone, unlike
            // rejected files.
            if (value == null || !value.exists()
                    || !mRoot.equals(value.getParentFile())) {
                break;
            }

            String name = value.getName();
            if (value.length() <= 0 || !value.isFile()
                    || !Pattern.matches(PATTERN_FILENAME, name)) {
                deny = value;
                break;
            }

            // Strips the 4-character extension and splits on underscores, so key_120_90.tmp gives
            // key, 120 and 90.
            String orig = name.substring(0, name.length() - 4);
            String[] splits = orig.split("_");
            // A previous entry's key is taken out of the list first, so the key appears in it
            // once. Weak adds go to the front as oldest, others to the end as newest.
            String oldName = mCacheMap.put(splits[0], name);
            if (oldName != null) {
                mCacheList.remove(splits[0]);
            }
            if (weak) {
                mCacheList.add(0, splits[0]);
            } else {
                mCacheList.add(splits[0]);
            }

            // Adding the same name again changes only the list order, since the counters already
            // include that file.
            if (TextUtils.equals(oldName, name)) {
                break;
            }

            // For example, an old 120x90 file with a new 240x240 one deletes the old file and
            // uncounts it. An old 240x240 file with a new 120x120 one, or any old 0x0 file, keeps
            // the old file, restores its map entry and deletes the new file, though the key has
            // still moved in the list.
            if (!TextUtils.isEmpty(oldName)) {
                boolean shouldDeleteNew = false;
                int newWidth = Integer.parseInt(splits[1]);
                int newHeight = Integer.parseInt(splits[2]);

                File oldFile = new File(mRoot, oldName);
                String[] splits2 = oldName.substring(0,
                        oldName.length() - 4).split("_");
                int oldWidth = Integer.parseInt(splits2[1]);
                int oldHeight = Integer.parseInt(splits2[2]);

                // The old file is replaced when it is smaller in a known dimension.
                if (oldWidth < newWidth && oldWidth > 0
                        || oldHeight < newHeight && oldHeight > 0) {
                    mSize -= oldFile.length();
                    mCount--;
                    oldFile.delete();
                } else {
                    // Keep the old file and drop the new one.
                    mCacheMap.put(splits2[0], oldName);
                    shouldDeleteNew = true;
                }

                if (shouldDeleteNew) {
                    value.delete();
                    break;
                }
            }

            // Only a new file that is kept gets counted. Non-weak adds stamp it as just used and
            // request a trim.
            mSize += value.length();
            mCount++;

            if (!weak) {
                updateAccessTime(value);
                trim();
            }

        } while (false);

        return deny;
    }

    /**
     * Evicts the key at the front of the list. It returns true whenever a key was taken, even if
     * its file had gone, so trimWithDB keeps looping; it returns false only when the list or map
     * is empty. Counters are clamped at 0 and shrink only for a file that still exists.
     */
    private boolean removeOldest() {
        boolean succ = false;
        do {
            if (mCacheList.isEmpty() || mCacheMap.isEmpty()) {
                break;
            }

            String dead = mCacheList.remove(0);

            String value = mCacheMap.remove(dead);

            succ = true;
            if (TextUtils.isEmpty(value)) {
                break;
            }

            File deadValue = new File(mRoot, value);
            if (deadValue.exists()) {
                mCount = Math.max(0, mCount - 1);
                mSize = Math.max(0, mSize - deadValue.length());

                FileUtils.deleteFile(deadValue);
            }

        } while (false);
        return succ;
    }

    /*
     * Removes the key from the cache; the file is deleted unless weak is set.
     */
    private synchronized void removeFromCache(String key, boolean weak) {
        // Counters drop only when the file still exists. moveOut uses weak to take a file out of
        // the cache before moving it.
        String value = mCacheMap.remove(key);
        if (!TextUtils.isEmpty(value)) {
            mCacheList.remove(key);
            File file = new File(mRoot, value);
            if (file.exists()) {
                mCount = Math.max(0, mCount - 1);
                mSize = Math.max(0, mSize - file.length());

                if (!weak) {
                    FileUtils.deleteFile(file);
                }
            }
        }
    }

    /**
     * Unsynchronized itself; it is called only from close and clean, which hold the lock.
     */
    private void reset() {
        mInited = false;
        mSize = 0;
        mCount = 0;
        mCacheMap.clear();
        mCacheList.clear();
    }

    /**
     * Handler posts return false once the looper has quit, as after ThumbService.onDestroy, and
     * the runnable then runs on the caller's thread. A null runnable is ignored.
     */
    private void runInHandler(Runnable what, boolean atFront) {
        if (what == null)
            return;

        boolean succ = false;
        if (mHandler != null) {
            if (atFront) {
                succ = mHandler.postAtFrontOfQueue(what);
            } else {
                succ = mHandler.post(what);
            }
        } else {
            succ = false;
        }
        if (!succ) {
            what.run();
        }
    }

    /**
     * Asks the handler thread to trim, which frees the caller. Without a handler, or when sending
     * fails, it trims inline while the caller from addToCache still holds the lock.
     */
    private void trim() {
        boolean succ = false;
        if (mHandler != null) {
            succ = mHandler.sendEmptyMessage(ThumbStoreHandler.MSG_TRIM);
        } else {
            succ = false;
        }
        if (!succ) {
            _trim();
        }
    }

    final synchronized void _trim() {
        // The limits are copied once so that a concurrent updateLimit can't change them partway
        // through a pass.
        final int limitCount = mLimitCount;
        final long limitSize = mLimitSize;
        // Runs only when a positive limit is exceeded, then trims with integer division: a count
        // limit of 30 gives 30 / 4 * 3 = 21, and a size limit of 204800 gives 153600. A
        // non-positive limit becomes the type's maximum, so it never forces removal.
        if ((limitCount > 0 && mCount > limitCount)
                || (limitSize > 0 && mSize > limitSize)) {
            // Trim down to three quarters of the limits.
            long targetSize = limitSize <= 0 ? (Long.MAX_VALUE) : limitSize
                    / 4 * 3;
            int targetCount = limitCount <= 0 ? (Integer.MAX_VALUE)
                    : limitCount / 4 * 3;
            trimWithDB(targetCount, targetSize);
            // Popped entries whose file was already gone leave the counters unchanged, so the list
            // pass can end above target; a disk scan then finishes the job.
            if (mCount > targetCount || mSize > targetSize) {
                trimWithoutDB(targetCount, targetSize);
            }
        }
    }

    /**
     * Pops the oldest entries until both targets hold or the list runs out.
     */
    private void trimWithDB(int targetCount, long targetSize) {
        boolean succ = true;
        while ((mCount > targetCount || mSize > targetSize) && succ) {
            succ = removeOldest();
        }
    }

    /**
     * Counts every file in the root, tracked or not, and deletes from the oldest end until both
     * targets hold. It then sets the counters from what is left, without updating the map or list.
     * For example, 5 files of 100 bytes with target count 3 and target size 1000 lose the two
     * oldest, leaving count 3 and size 300. An unlistable root zeroes both counters.
     */
    private void trimWithoutDB(int targetCount, long targetSize) {
        File[] files = mRoot.listFiles();
        if (files == null) {
            mSize = 0;
            mCount = 0;
            return;
        }

        Arrays.sort(files, sFileTimeComparator);
        long totalSize = 0;
        for (File file : files) {
            totalSize += (file == null ? 0 : file.length());
        }

        // Delete the oldest files, which are sorted last.
        int count = files.length;
        while (count > 0 && (totalSize > targetSize || count > targetCount)) {
            count--;
            File file = files[count];

            long size = file == null ? 0 : file.length();

            totalSize -= size;
            file.delete();
        }
        mSize = Math.max(0, totalSize);
        mCount = Math.max(0, count);
    }

    /**
     * Stamps the file with the current time, so the next disk sort ranks it newest.
     */
    private void updateAccessTime(File file) {
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Loads state on first use. A key is a hit only when its file exists, is a regular file and is
     * readable; otherwise null is returned and the entry stays. With touch, the key moves to the
     * end of the list and the timestamp is refreshed, which delays its eviction.
     */
    public synchronized File fetch(String key, boolean touch) {
        if (!mInited) {
            _init();
        }

        File file = null;
        String value = mCacheMap.get(key);
        if (!TextUtils.isEmpty(value)) {
            file = new File(mRoot, value);
            if (file.exists() && file.isFile() && file.canRead()) {
                if (touch) {
                    updateAccessTime(file);
                    mCacheList.remove(key);
                    mCacheList.add(key);
                }
            } else {
                file = null;
            }
        }
        return file;
    }

    /**
     * A negative width or height is stored as 0. An existing dest is deleted first, and its entry
     * dropped when the cache holds it, and null is returned if the move fails.
     */
    public synchronized File moveIn(String key, int width, int height, File src) {
        File dest = null;
        if (!TextUtils.isEmpty(key) && src != null && src.exists()
                && src.isFile() && src.canRead()) {
            width = Math.max(width, 0);
            height = Math.max(height, 0);

            // For example, width 120 and height -1 give the name key_120_0.tmp.
            dest = new File(mRoot, String.format("%s_%d_%d.tmp", key, width,
                    height));
            if (dest.getName().equals(mCacheMap.get(key))) {
                removeFromCache(key, false);
            }
            FileUtils.deleteFile(dest);
            if (FileUtils.moveFile(src, dest)) {
                // addToCache applies the size rule against any other file under this key, so the
                // returned dest may already be deleted when the older file is larger. A key that
                // doesn't fit the name pattern leaves dest on disk untracked until the next load
                // deletes it.
                addToCache(dest, false);
            } else {
                dest = null;
            }
        }

        return dest;
    }

    /**
     * Loads state lazily on first use, as fetch does. The entry is dropped without deleting its
     * file, then the file is moved to dest. On failure it is re-added and null is returned.
     */
    public synchronized File moveOut(String key, File dest) {
        if (!mInited) {
            _init();
        }

        File file = null;
        do {
            if (TextUtils.isEmpty(key) || dest == null) {
                break;
            }

            String value = mCacheMap.get(key);
            if (TextUtils.isEmpty(value)) {
                // mCacheMap fetch failed.
                break;
            }

            file = new File(mRoot, value);
            if (!file.exists() || !file.isFile()) {
                // Can't find the value in cache.
                file = null;
                break;
            }

            // Dropped weakly so the file stays on disk for the move. A failed move adds it back as
            // newest and may trigger a trim.
            removeFromCache(key, true);
            FileUtils.deleteFile(dest);
            if (!FileUtils.moveFile(file, dest)) {
                // Can't move file successfully, try to keep the cache.
                addToCache(file, false);

                dest = null;
            }
            // After a failed move dest is already null, so null is returned.
            file = dest;

        } while (false);
        return file;
    }

    /**
     * Lock-free read of the counter; it is 0 before loading and after close.
     */
    public long size() {
        return mSize;
    }

    /**
     * No trim happens here. The new limits apply the next time an add triggers _trim.
     */
    public void updateLimit(int limitCount, long limitSize) {
        mLimitCount = limitCount;
        mLimitSize = limitSize;
    }
}
