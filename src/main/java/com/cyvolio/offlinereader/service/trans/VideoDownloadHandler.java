/*
 * Keeps a set of download tasks, keyed by video id, in step with the not-finished rows of the
 * video table, and runs them on a thread pool. Public methods only post messages. handleMessage,
 * running on the handler's looper, does the work, so the task map, both lists, the cursor and the
 * executor change only there. A refresh queues one task per new ready row and posts a start for
 * each, each start moves one waiting task onto the pool, and workers report back through
 * taskCompleted, which posts an end or self-complete message. Stop-all interrupts workers, drops
 * the pool and clears every list.
 */
package com.cyvolio.offlinereader.service.trans;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.IoUtils;
import cn.sybedor.android.utils.NetworkUtils;
import cn.sybedor.android.utils.PropertyUtils;

import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.video.IVideoDefines;
import com.cyvolio.offlinereader.service.video.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Drives all download bookkeeping on the given looper: every list and map is changed only inside
 * handleMessage, so callers post messages rather than touching state. At most MAX_RUNNING_TASKS
 * tasks run at once.
 */
class VideoDownloadHandler extends Handler implements AbsVideoDownloader.ITaskListener {
    private static final String LOG_TAG = "SyncTaskHandler";

    /**
     * Read once from a system property with default false, and used only to gate the debug and
     * verbose logging below.
     */
    private static final boolean LOGV = PropertyUtils.getBoolean("ksc.mid.debug.syncfile", false);

    /**
     * Checked only by MSG_TASK_START. A start that finds two tasks running does nothing, and the
     * next self-complete posts another start to fill the freed slot.
     */
    private static final int MAX_RUNNING_TASKS = 2;

    public static final int MSG_STOP_ALL = 0;
    public static final int MSG_TASK_START = 2;
    private static final int MSG_TASK_END = 4;
    private static final int MSG_TASK_SELF_COMPLETE = 3;
    private static final int MSG_UPDATE_TASKS = 5;
    private static final int MSG_DELETE_TASK = 6;
    private static final int MSG_RESET_STATE = 7;

    private VideoService mService;
    private ExecutorService mExecutor = null;
    /**
     * Works as a FIFO queue: nextTask takes index 0 and _updateTasks appends in cursor order, so
     * within one refresh the rows with the newest update_time start first.
     */
    private final ArrayList<AbsVideoDownloader> mWaitingTasks;
    /**
     * Tasks handed to the executor. An entry leaves here only on MSG_TASK_SELF_COMPLETE, matched
     * by identity, or on MSG_STOP_ALL.
     */
    private final ArrayList<AbsVideoDownloader> mRunningTasks;
    /**
     * Every live task, waiting or running, by video id; _updateTasks uses it to skip rows that
     * already have a task.
     */
    private final HashMap<String, AbsVideoDownloader> mTasks;

    /**
     * Kept open between refreshes and requeried; MSG_STOP_ALL closes it, after which the next
     * refresh runs a fresh query.
     */
    private Cursor mVideoCursor;
    private ContentResolver mResolver; 

    public VideoDownloadHandler(Looper loop, VideoService service) {
        super(loop);
        mService = service;
        mWaitingTasks = new ArrayList<AbsVideoDownloader>();
        mRunningTasks = new ArrayList<AbsVideoDownloader>();
        mTasks = new HashMap<String, AbsVideoDownloader>();
        mResolver = service.getContentResolver();
    }

    /**
     * A null list does nothing, and ids with no task are skipped by removeTask.
     */
    private void _deleteTasks(ArrayList<String> videos) {
        if (videos != null) {
            Iterator<String> iter = videos.iterator();
            while (iter.hasNext()) {
                removeTask(iter.next());
            }
        }
    }

    /**
     * Requeries or runs the query for rows whose download_status is not STATUS_FINISH, newest
     * update_time first, then reconciles them with the task map.
     */
    private void _updateTasks() {
        if (mVideoCursor != null && !mVideoCursor.isClosed()) {
            mVideoCursor.requery();
        } else {
            mVideoCursor = mResolver.query(Video.getContentUri(), null, IVideoDefines.DOWNLOAD_STATUS + " != "
                    + IVideoDefines.STATUS_FINISH, null, IVideoDefines.UPDATE_TIME + " DESC ");
        }

        // Snapshot of the current keys. Each row whose network rule is met is struck off, and
        // whatever is left is ended. Example: tasks {a, b}; rows a and c are ready, and b is
        // wifi-only while on mobile data. Then c gets a new queued task and a start message, a is
        // kept, and b is ended.
        Set<String> oldKeys = new HashSet<String>(mTasks.keySet());
        while (mVideoCursor.moveToNext()) {
            Video video = new Video(mVideoCursor);          
            String videoId = video.getString(IVideoDefines.VIDEO_ID);
            if (networkReady(video)) {
                if (!mTasks.containsKey(videoId)) {
                    VideoDownloader task = new VideoDownloader(mService, video);
                    task.setTaskListener(this);
                    mTasks.put(videoId, task);
                    mWaitingTasks.add(task);
                    // One start per new task, so each queued task gets its own chance at a slot.
                    sendEmptyMessage(MSG_TASK_START);
                }
                oldKeys.remove(videoId);
            }
        }
        
        for (String videoId : oldKeys) {
            endTask(videoId);
        }
    }

    /**
     * Passes false to stop and drops the task from the map and the waiting list; the running list
     * is left as it is.
     */
    private void endTask(String videoId) {
        AbsVideoDownloader task = mTasks.remove(videoId);
        task.stop(false);
        mWaitingTasks.remove(task);
    }

    /**
     * NET_TYPE_WIFI needs a wifi connection and NET_TYPE_ALL any connection; any other value
     * counts as not ready.
     */
    private boolean networkReady(Video video) {
        switch (video.getInt(IVideoDefines.NET_TYPE)) {
            case IVideoDefines.NET_TYPE_WIFI:
                if (NetworkUtils.isWifiConnected(mService)) {
                    return true;
                }
                break;
            case IVideoDefines.NET_TYPE_ALL:
                if (NetworkUtils.isConnected(mService)) {
                    return true;
                }
                break;
        }
        return false;
    }

    private AbsVideoDownloader nextTask() {
        return mWaitingTasks.isEmpty() ? null : mWaitingTasks.remove(0);
    }

    /**
     * Unlike endTask, this passes true to stop and silently ignores ids that have no task.
     */
    private void removeTask(String videoId) {
        AbsVideoDownloader task = mTasks.remove(videoId);
        if (task != null) {
            task.stop(true);
            mWaitingTasks.remove(task);
        }
    }

    /**
     * The pool is built lazily and set back to null by MSG_STOP_ALL, so the first run after a stop
     * gets a new pool; the returned Future is handed to the task.
     */
    private void runTask(AbsVideoDownloader task) {
        if (mExecutor == null) {
            mExecutor = Executors.newCachedThreadPool();
        }
        task.setFuture(mExecutor.submit(task.getRunner()));
    }

    /**
     * The list is handled on the looper thread, so this may be called from any thread.
     */
    public void deleteTasks(ArrayList<String> videos) {
        obtainMessage(MSG_DELETE_TASK, videos).sendToTarget();
    }

    /**
     * Synchronized so that isInSyncing, called from another thread, never sees the lists halfway
     * through a message.
     */
    @Override
    public synchronized void handleMessage(Message msg) {
        switch (msg.what) {
            // Ends the task by its key; unlike the self-complete case, it neither frees a running
            // slot nor posts a new start.
            case MSG_TASK_END:
                if (msg.obj != null && msg.obj instanceof AbsVideoDownloader) {
                    endTask(((AbsVideoDownloader) msg.obj).getTaskKey());
                }
                break;
            // Frees the running slot and the video's key by identity, then asks for the next queued
            // task to fill the slot.
            case MSG_TASK_SELF_COMPLETE:
                if (msg.obj != null && msg.obj instanceof AbsVideoDownloader) {
                    AbsVideoDownloader task = (AbsVideoDownloader) msg.obj;
                    ArrayList<AbsVideoDownloader> runTasks = mRunningTasks;
                    int whichRemove = -1;
                    for (int i = 0, n = runTasks.size(); i < n; i++) {
                        if (runTasks.get(i) == task) {
                            whichRemove = i;
                            break;
                        }
                    }
                    if (whichRemove >= 0) {
                        runTasks.remove(whichRemove);
                    }
                    // The two-argument remove drops the entry only while the key still maps to
                    // this same task, so a newer task for the same video is kept.
                    mTasks.remove(task.getTaskKey(), task);
                    sendEmptyMessage(MSG_TASK_START);
                }
                break;
            // Fills at most one slot per message. A task whose network rule no longer holds is
            // told startFailed and leaves the waiting list, but its map entry stays, so a later
            // refresh does not create a new task for it while its row stays ready.
            case MSG_TASK_START:
                if (mRunningTasks.size() < MAX_RUNNING_TASKS) {
                    AbsVideoDownloader task = nextTask();
                    if (task != null) {
                        if (networkReady(task.getVideo())) {
                            mRunningTasks.add(task);
                            runTask(task);
                        } else {
                            task.startFailed(new Exception(
                                    "Can't sync FileInfo on current network."));
                        }
                    }
                }
                break;
            // shutdownNow interrupts the pool's threads. Waiting is capped at 5 seconds, and a
            // timeout or interrupt is only logged before the pool is dropped.
            case MSG_STOP_ALL:
                for (AbsVideoDownloader task : mRunningTasks) {
                    task.stop(false);
                }
                if (mExecutor != null) {
                    mExecutor.shutdownNow();
                    try {
                        long t = System.currentTimeMillis();
                        boolean status = mExecutor.awaitTermination(5, TimeUnit.SECONDS);
                        if (LOGV) {
                            Logger.debug(LOG_TAG, String.format(
                                    "Waited for stop sync duration:%d, status:%s",
                                    System.currentTimeMillis() - t, String.valueOf(status)));
                        }
                    } catch (InterruptedException e) {
                        Logger.warn(LOG_TAG, "Interrupted when wait stop sync", e);
                    }
                    mExecutor = null;
                }
                // Clearing the lists and closing the cursor makes the next refresh rebuild
                // everything from a new query.
                mRunningTasks.clear();
                mWaitingTasks.clear();
                mTasks.clear();
                IoUtils.closeQuietly(LOG_TAG, mVideoCursor);
                break;
            case MSG_UPDATE_TASKS:
                _updateTasks();
                break;
            case MSG_DELETE_TASK:
                _deleteTasks((ArrayList<String>)msg.obj);
                break;
            // Puts every not-finished row back to STATUS_WAITING, whatever its current status; no
            // task is touched.
            case MSG_RESET_STATE: {
                ContentValues values = new ContentValues();
                values.put(IVideoDefines.DOWNLOAD_STATUS, IVideoDefines.STATUS_WAITING);
                mResolver.update(Video.getContentUri(), values, IVideoDefines.DOWNLOAD_STATUS
                        + " != " + IVideoDefines.STATUS_FINISH, null);

            }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * True while any task is known or a start, end, self-complete or stop-all message is pending;
     * pending refresh, delete and reset messages are not counted.
     */
    public synchronized boolean isInSyncing() {
        return !(mTasks.isEmpty() && !hasMessages(MSG_TASK_START)
                && !hasMessages(MSG_TASK_SELF_COMPLETE) && !hasMessages(MSG_TASK_END) && !hasMessages(MSG_STOP_ALL));
    }

    public void resetState() {
        sendEmptyMessage(MSG_RESET_STATE);
    }

    /**
     * The runnable jumps the queue, but the stop message it sends goes to the back, so messages
     * already queued run first. Pending start, end and self-complete messages are removed, so they
     * cannot start or change tasks before the stop.
     */
    public void stopAll() {
        postAtFrontOfQueue(new Runnable() {

            @Override
            public void run() {
                sendEmptyMessage(MSG_STOP_ALL);
                removeMessages(MSG_TASK_START);
                removeMessages(MSG_TASK_END);
                removeMessages(MSG_TASK_SELF_COMPLETE);
            }
        });
    }

    @Override
    public void taskCompleted(AbsVideoDownloader task, boolean end) {
        if (LOGV) {
            Logger.verbose(LOG_TAG, "Complete task:" + task + end);
        }
        sendMessage(obtainMessage(end ? MSG_TASK_END : MSG_TASK_SELF_COMPLETE, task));
    }

    /**
     * Posts a refresh, which is the only path that creates tasks.
     */
    public void updateTasks() {
        sendEmptyMessage(MSG_UPDATE_TASKS);
    }
}
