package com.cyvolio.offlinereader.service.thumb;

import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.offlinereader.service.VideoService$CommonHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues thumbnail tasks keyed by url and runs at most MAX_TASK_COUNT queued and MAX_THREAD_COUNT
 * running at once. Every dispatch goes through a MSG_HANDLE_NEXT message on this handler.
 */
public class ThumbTaskHandler extends VideoService$CommonHandler implements IThumbServiceDef{
	private static final String LOG_TAG = "ThumbTaskHandler";
	
	private static final int MSG_HANDLE_NEXT = 1;
	
	private static final int MAX_TASK_COUNT = 20;
	
	private static final int MAX_THREAD_COUNT = 3;
	
	private static final String TEMP_DIR = "thumb_temp";
	
	private static final long MAX_DOWNLOAD_SIZE = 128 * 1024;
	
	final ThumbService mThumbServ;
	
	private final ExecutorService mExecutor;
	
	private final AtomicInteger mRunningThread;
	
	private final LinkedList<String> mTaskList;
	
	private final HashMap<String, ThumbTaskHandler$ThumbTask> mTaskMap;
	
	public ThumbTaskHandler(ThumbService thumbService) {
		super("ThumbTask Handler");
		mThumbServ = thumbService;
		
		mRunningThread = new AtomicInteger(0);
		mExecutor = Executors.newCachedThreadPool();
		
		mTaskList = new LinkedList<String>();
		mTaskMap = new HashMap<String, ThumbTaskHandler$ThumbTask>();
	}
	
	/**
	 * Returns null when the queue is empty or the url is empty. A url whose map entry was already
	 * removed also gives null.
	 */
	private ThumbTaskHandler$ThumbTask nextTask() {
		synchronized (mTaskMap) {
			if (mTaskList.isEmpty()) {
				return null;
			} else {
				String url = mTaskList.remove(0);
				return TextUtils.isEmpty(url) ? null : mTaskMap.get(url);
			}
		}
	}
	
	/**
	 * Must run once per submitted task. If it is skipped, the running count never drops and
	 * dispatch stops after three tasks.
	 */
	final void taskComplete() {
		mRunningThread.decrementAndGet();
		sendEmptyMessage(MSG_HANDLE_NEXT);
	}
	
	final void removeTask(ThumbTaskHandler$ThumbTask task) {
		if (null != task) {
			final String url = task.url;
			synchronized (mTaskMap) {
				mTaskMap.remove(url);
			}
		}
	}
	
	// Queues the task once per url; an already queued url is only moved to the front when requested.
	void enqueueTask(ThumbTaskHandler$ThumbTask task, boolean inFront) {
		final String url = task.url;
		synchronized (mTaskMap) {
			ThumbTaskHandler$ThumbTask old = mTaskMap.get(url);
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
				if (mTaskList.remove(url)) {
					mTaskList.add(0, url);
				}
			}
			// Trims from the back, so with 21 queued the tail url is dropped from both the list
			// and the map.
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
			// Each message starts at most one task. Every enqueue and every completion sends
			// another message, so free slots refill one at a time.
			if (mRunningThread.get() < MAX_THREAD_COUNT) {
				final ThumbTaskHandler$ThumbTask task = nextTask();
				if (null != task) {
					mExecutor.submit(task);
					mRunningThread.incrementAndGet();
				}
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
