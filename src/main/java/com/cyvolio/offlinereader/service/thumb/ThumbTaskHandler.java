/*
 * Downloads thumbnails in the background and merges repeat requests for the same url. enqueueTask
 * keeps each ThumbTask in a url map and in an ordered url list capped at 20 entries, then posts
 * MSG_HANDLE_NEXT. On the handler thread, each such message starts at most one queued task on a
 * cached thread pool, and only while fewer than 3 tasks are counted as running. A task first asks
 * ThumbService for a cached copy; otherwise it downloads into a temp file and hands that file to
 * ThumbService.moveThumbIn. Either way it removes its url from the map and reports through its
 * callback, then decrements the running count and posts another MSG_HANDLE_NEXT so a waiting task
 * can start.
 */
package com.cyvolio.offlinereader.service.thumb;

import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import cn.sybedor.android.log.Logger;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.http.TempFile;
import com.cyvolio.offlinereader.service.VideoService.CommonHandler;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.account.AccountService;
import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbTaskHandler extends CommonHandler implements IThumbServiceDef{
	private static final String LOG_TAG = "ThumbTaskHandler";
	
	private static final int MSG_HANDLE_NEXT = 1;
	
	private static final int MAX_TASK_COUNT = 20;
	
	private static final int MAX_THREAD_COUNT = 3;
	
	private static final String TEMP_DIR = "thumb_temp";
	
	private static final long MAX_DOWNLOAD_SIZE = 128 * 1024;
	
	final ThumbService mThumbServ;
	
	private final ExecutorService mExecutor;
	
	/**
	 * Count of tasks submitted but not yet finished. Only the handler thread increments it; worker
	 * threads decrement it in taskComplete.
	 */
	private final AtomicInteger mRunningThread;
	
	private final LinkedList<String> mTaskList;
	
	/**
	 * Holds each task by url from enqueue until it finishes or is evicted. A url stays here while
	 * its task runs, after nextTask has taken it off mTaskList. Both collections are guarded by
	 * locking on this map.
	 */
	private final HashMap<String, ThumbTask> mTaskMap;
	
	public ThumbTaskHandler(ThumbService thumbService) {
		super("ThumbTask Handler");
		mThumbServ = thumbService;
		
		mRunningThread = new AtomicInteger(0);
		mExecutor = Executors.newCachedThreadPool();
		
		mTaskList = new LinkedList<String>();
		mTaskMap = new HashMap<String, ThumbTask>();
	}
	
	private ThumbTask nextTask() {
		synchronized (mTaskMap) {
			if (mTaskList.isEmpty()) {
				return null;
			} else {
				// The url leaves the list here but stays in mTaskMap until the task calls
				// removeTask, so enqueuing a url that is already running is ignored.
				String url = mTaskList.remove(0);
				return TextUtils.isEmpty(url) ? null : mTaskMap.get(url);
			}
		}
	}
	
	final void taskComplete() {
		mRunningThread.decrementAndGet();
		// Frees a slot first, then posts so that the slot can be filled by a waiting task.
		sendEmptyMessage(MSG_HANDLE_NEXT);
	}
	
	final void removeTask(ThumbTask task) {
		if (null != task) {
			final String url = task.url;
			synchronized (mTaskMap) {
				mTaskMap.remove(url);
			}
		}
	}
	
	// Queues the task once per url; an already queued url is only moved to the front when requested.
	void enqueueTask(ThumbTask task, boolean inFront) {
		final String url = task.url;
		synchronized (mTaskMap) {
			// A url already present keeps its first task. The new task object and its callback are
			// not stored.
			ThumbTask old = mTaskMap.get(url);
			if (null == old) {
				mTaskMap.put(url, task);
			}
			if (null == old) {
				if (inFront) {
					mTaskList.add(0, url);
				} else {
					mTaskList.add(url);
				}
			} else if (inFront) {
				// The url moves to the front only if it is still waiting in the list; a running
				// url is not in the list, so nothing changes.
				if (mTaskList.remove(url)) {
					mTaskList.add(0, url);
				}
			}
			// Trims from the back. With 20 queued, a 21st url added at the back evicts itself,
			// while one added at the front evicts the previous last url. Evicted tasks leave the
			// map and are never submitted.
			while (mTaskList.size() > MAX_TASK_COUNT) {
				final String last = mTaskList.removeLast();
				mTaskMap.remove(last);
			}
		}
		
		sendEmptyMessage(MSG_HANDLE_NEXT);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_HANDLE_NEXT:
			// Starts at most one task per message. Each enqueue and each completion posts one
			// message, so a freed slot is refilled by the message from the completion that freed
			// it.
			if (mRunningThread.get() < MAX_THREAD_COUNT) {
				final ThumbTask task = nextTask();
				if (null != task) {
					mExecutor.submit(task);
					// Only the handler thread increments, so no other starter can slip in between
					// the check above and this increment.
					mRunningThread.incrementAndGet();
				}
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	final class ThumbTask implements Runnable
	{
		boolean active;
		final String url;
		final ThumbTaskHandler handler;
		private final VideoService mService;
		private final int width;
		private final int height;
		private final int runLevel;
		private final ICallback callback;
		private String urlHash;
		/**
		 * When set, completion is forwarded to each subtask, and size and run level are merged
		 * across them.
		 */
		private LinkedList<ThumbTask> subTasks;

		public ThumbTask(VideoService service, int width, int height, String thumbUrl, ICallback callback, int runLevel, String urlHash)
		{
			this.handler = ThumbTaskHandler.this;
			this.active = false;
			this.mService = service;
			this.url = thumbUrl;
			this.callback = callback;
			this.runLevel = runLevel;
			this.width = width;
			this.height = height;
			this.urlHash = urlHash;
		}

		private void getThumb(ReaderApi api, boolean sdcardReady, String thumbUrl, int width, int height)
		{
			String local = null;
			Throwable err = null;
			// The temp location depends on whether external storage is mounted. dest is released
			// in finally whether the download or the move succeeded or not.
			TempFile tempFile = TempFile.create(this.mService, sdcardReady, TEMP_DIR);
			File dest = tempFile.createFile();
			try
			{
				api.download(thumbUrl, dest.getAbsolutePath(), -1L, null);
				// If moveThumbIn returns null, local stays null, so the callback then gets neither
				// a path nor an error.
				File out = this.handler.mThumbServ.moveThumbIn(this.urlHash, width, height, dest, sdcardReady);
				if (out != null)
					local = out.getAbsolutePath();
			}
			catch (Exception e)
			{
				err = e;
				Logger.error(LOG_TAG, "Exception on getThumb()" + thumbUrl, e);
			}
			finally
			{
				tempFile.release(dest);
			}
			// Removed from the map before the callback runs, so an enqueue for the same url from
			// this point on creates a new task instead of being ignored.
			this.handler.removeTask(this);
			complete(local, err);
			// Runs last, so the slot is freed only after the callback has run.
			this.handler.taskComplete();
		}

		void complete(String local, Throwable err)
		{
			if (this.callback != null)
			{
				// Every result has both the error and the path set, and either may be null.
				Result result = new Result(null);
				result.setError(err);
				result.setResult(local);
				try
				{
					this.callback.done(result);
				}
				catch (Exception e)
				{
					// A failing callback is only logged, and the subtasks are still completed.
					Logger.warn(LOG_TAG, "Exception on ThumbTask#callback(String)", e);
				}
				if (this.subTasks != null)
				{
					Iterator<ThumbTask> iterator = this.subTasks.iterator();
					while (iterator.hasNext())
						iterator.next().complete(local, err);
				}
			}
		}

		public int getHeight()
		{
			if (this.subTasks != null)
			{
				// Returns the largest height among this task and its subtasks, or the service
				// default when that is not positive. For example, own 0 with subtasks 90 and 120
				// gives 120. Without subtasks the raw height is returned, even if it is zero.
				int h = this.height;
				Iterator<ThumbTask> iterator = this.subTasks.iterator();
				while (iterator.hasNext())
					h = Math.max(iterator.next().height, h);
				h = h <= 0 ? this.handler.mThumbServ.getDefThumbHeight() : h;
				return h;
			}
			return this.height;
		}

		public int getRunLevel()
		{
			// Returns the smallest run level among this task and its subtasks, floored at 0. For
			// example, own 3 with subtasks 5 and 2 gives 2, and any level at or below 0 makes the
			// result 0.
			if ((this.subTasks != null) && (this.runLevel > 0))
			{
				int level = this.runLevel;
				Iterator<ThumbTask> iterator = this.subTasks.iterator();
				while (iterator.hasNext())
				{
					level = Math.min(level, iterator.next().runLevel);
					if (level <= 0)
						return 0;
				}
				return Math.max(0, level);
			}
			return Math.max(0, this.runLevel);
		}

		public int getWidth()
		{
			if (this.subTasks != null)
			{
				// Same merge as getHeight, using widths and the default width.
				int w = this.width;
				Iterator<ThumbTask> iterator = this.subTasks.iterator();
				while (iterator.hasNext())
					w = Math.max(iterator.next().width, w);
				w = w <= 0 ? this.handler.mThumbServ.getDefThumbWidth() : w;
				return w;
			}
			return this.width;
		}

		@Override
		public void run()
		{
			// A non-empty cached path finishes the task without a download, in the same order as
			// getThumb: remove, callback, then slot release.
			String local = this.handler.mThumbServ.fetchThumb(this.url);
			if (!TextUtils.isEmpty(local))
			{
				this.handler.removeTask(this);
				complete(local, null);
				this.handler.taskComplete();
				return;
			}
			ReaderApi api = ((AccountService)this.mService.getSubService("account")).getApi(null);
			String state = Environment.getExternalStorageState();
			// External storage is chosen only when it is mounted with read and write access.
			boolean sdcardReady = TextUtils.equals(state, Environment.MEDIA_MOUNTED);
			// Sizes come from the merge methods, so subtasks can raise the size requested.
			int w = getWidth();
			int h = getHeight();
			getThumb(api, sdcardReady, this.url, w, h);
		}
	}
}
