/*
 * Schedules AbsVideoLoader tasks on one looper, with at most five running at once on a cached
 * thread pool. addTask may be called from any thread and posts MSG_ADD_TASK; _addTask files the
 * task under its key and in the waiting list, then posts MSG_TASK_START, which starts one waiting
 * task if a slot is free and the network is up. Tasks report back through taskCompleted from their
 * worker threads, which posts END or SELF_COMPLETE, so the lists are changed only inside
 * handleMessage; each of those frees the slot and posts another start. MSG_STOP_ALL, sent by
 * stopAll, stops and forgets everything.
 */
package com.cyvolio.offlinereader.service.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.NetworkUtils;
import cn.sybedor.android.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class VideoLoaderHandler extends Handler implements AbsVideoLoader.ITaskListener {
	private static final String LOG_TAG = "SyncTaskHandler";
	/**
	 * Read once from a system property when the class loads.
	 */
	private static final boolean LOGV = PropertyUtils.getBoolean("ksc.mid.debug.syncfile", false);
	public static final int MSG_STOP_ALL = 0;
	public static final int MSG_ADD_TASK = 1;
	public static final int MSG_TASK_START = 2;
	private static final int MSG_TASK_SELF_COMPLETE = 3;
	private static final int MSG_TASK_END = 4;
	
	private final Context mContext;
	/**
	 * Tasks not yet started, head first; _addTask may insert at the front.
	 */
	private final ArrayList<AbsVideoLoader> mWaitingTasks;
	private final ArrayList<AbsVideoLoader> mRunningTasks;
	/**
	 * Every added task, grouped by key, whether it is waiting or running, until endTask removes
	 * it; isInSyncing reads this map.
	 */
	private final HashMap<String, ArrayList<AbsVideoLoader>> mTasks;
	
	private ExecutorService mExecutor = null;
	
	public VideoLoaderHandler(Looper looper,Context context){
		super(looper);
		mContext = context;
		mWaitingTasks = new ArrayList<AbsVideoLoader>();
		mRunningTasks = new ArrayList<AbsVideoLoader>();
		mTasks = new HashMap<String, ArrayList<AbsVideoLoader>>();
	}

	public void addTask(AbsVideoLoader task){
		// The listener is set before the task is queued, so the task can report its completion
		// back to this handler.
		task.setTaskListener(this);
		Message msg = this.obtainMessage(MSG_ADD_TASK,task);
		msg.sendToTarget();
	}
	
	public void stopAll(){
		// Runs ahead of every queued message. It queues MSG_STOP_ALL and drops the pending adds,
		// starts and completions, so nothing queued before the stop runs after it; tasks in the
		// dropped add messages are never queued.
		this.postAtFrontOfQueue(new Runnable(){
			public void run() {
				sendEmptyMessage(MSG_STOP_ALL);
				
				removeMessages(MSG_ADD_TASK);
				removeMessages(MSG_TASK_START);
				removeMessages(MSG_TASK_END);
				removeMessages(MSG_TASK_SELF_COMPLETE);
			}
		});
	}
	
	private boolean networkReady() {
        // Checked only at the moment a task is about to start.
        return NetworkUtils.isConnected(mContext);
    }
	
	private AbsVideoLoader nextTask() {
        return mWaitingTasks.isEmpty() ? null : mWaitingTasks.remove(0);
    }
	
	@Override
	public synchronized void handleMessage(Message msg) {
		
		switch (msg.what) {
		case MSG_ADD_TASK:
			if(msg.obj != null && msg.obj instanceof AbsVideoLoader){
				_addTask((AbsVideoLoader)msg.obj);
			}
			break;
		case MSG_TASK_END:
			// A completion with end true also frees its running slot for the next waiting task.
			if(msg.obj != null && msg.obj instanceof AbsVideoLoader){
				endTask((AbsVideoLoader)msg.obj);
				mRunningTasks.remove(msg.obj);
				this.obtainMessage(MSG_TASK_START).sendToTarget();
			}
			break;
		case MSG_TASK_START:
			// At most five running tasks. Each start message starts at most one task, and every
			// add or completion sends another start message.
			if (mRunningTasks.size() < 5) {
				AbsVideoLoader task = nextTask();
				if (task != null) {
					if (networkReady()) {
						mRunningTasks.add(task);
						runTask(task);
					} else {
						// Without network the task fails at once. It has already left the waiting
						// list, leaves the key map too and is not requeued.
						task.startFailed(new Exception(
								"Can't sync FileInfo on current network."));
						endTask(task);
					}
				}
			}
			break;
		// A completion with end false removes the task (matched by identity) from the running
		// list and the key map and frees a slot for the next waiting task.
		case MSG_TASK_SELF_COMPLETE:
			if(msg.obj != null && msg.obj instanceof AbsVideoLoader){
				AbsVideoLoader task = (AbsVideoLoader) msg.obj;
				int foundIndex = -1;
				// Matched by identity, not by equals.
				ArrayList<AbsVideoLoader> runningTasks = mRunningTasks;
				int size = runningTasks.size();
				AbsVideoLoader testTask;
				for(int i = 0; i < size; i ++){
					testTask = runningTasks.get(i);
					if(testTask == task){
						foundIndex = i;
						break;
					}
				}
				if(foundIndex >=0){
					runningTasks.remove(foundIndex);
				}
				endTask(task);
				Message startMessage = this.obtainMessage(MSG_TASK_START);
	            startMessage.sendToTarget();
			}
			break;
		case MSG_STOP_ALL:
			ArrayList<AbsVideoLoader> running = mRunningTasks;
			// stop is called on each running task, then shutdownNow interrupts the pool's workers.
			for(AbsVideoLoader task : running){
				task.stop();
			}
			if(mExecutor != null){
				mExecutor.shutdownNow();
				try {
					long ts = System.currentTimeMillis();
					// Blocks this looper for up to five seconds while the workers finish.
					boolean success = mExecutor.awaitTermination(5, TimeUnit.SECONDS);
					if(LOGV){
						Logger.debug(LOG_TAG, String.format("Waited for stop sync duration:%d, status:%s", 
								System.currentTimeMillis() - ts, String.valueOf(success)));
					}
				} catch (InterruptedException e) {
					Logger.warn(LOG_TAG, "Interrupted when wait stop sync", e);
				}
				// Cleared so that the next runTask builds a fresh pool.
				mExecutor = null;
			}
			mRunningTasks.clear();
			mWaitingTasks.clear();
			mTasks.clear();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	private void runTask(AbsVideoLoader task) {
		
        if (mExecutor == null) {
            // Created on the first start, and again after a stop has set it to null.
            mExecutor = Executors.newCachedThreadPool();
        }
        // The future is stored on the task; VideoLoader sets it back to null in its finally block.
        task.setFuture(mExecutor.submit(task.getRunner()));
	}
	private void _addTask(AbsVideoLoader task) {
		String taskKey = task.getTaskKey();
		ArrayList<AbsVideoLoader> tasks = mTasks.get(taskKey);
		if(tasks == null){
			tasks = new ArrayList<AbsVideoLoader>();
			mTasks.put(taskKey, tasks);
		}
		// lowest sync mode bit puts the task at the head of the queue
		boolean atFront = ((task.getSyncMode() & AbsVideoLoader.SYNC_MODE_USER) != 0);
		// Loaders with the same key are not merged: a second loader for a channel joins this list
		// and the waiting queue.
		tasks.add(task);
		if(atFront){
			mWaitingTasks.add(0, task);
		}else{
			mWaitingTasks.add(task);
		}
		Message startMessage = this.obtainMessage(MSG_TASK_START);
        startMessage.sendToTarget();
	}
	@Override
	public void taskCompleted(AbsVideoLoader task, boolean end) {
		if(LOGV){
			Logger.verbose(LOG_TAG, "Complete task:"+task+end);
		}
		// Completion is posted back so bookkeeping runs on this handler's looper. end selects
		// MSG_TASK_END, otherwise MSG_TASK_SELF_COMPLETE.
		this.sendMessage(this.obtainMessage(end?MSG_TASK_END:MSG_TASK_SELF_COMPLETE, task));
	}

	public synchronized boolean isInSyncing() {
		// True while any key still holds a task or any of the five message kinds is pending, so a
		// task passing between messages still counts.
		return !mTasks.isEmpty() || hasMessages(MSG_ADD_TASK) 
				|| hasMessages(MSG_TASK_START)|| hasMessages(MSG_TASK_SELF_COMPLETE)
				|| hasMessages(MSG_TASK_END) || hasMessages(MSG_STOP_ALL);
	}
	
	
	/**
	 * Removes the task by identity from its key's list and drops the key once the list is empty.
	 * stop is called on the task even when it has already finished.
	 */
	private void endTask(AbsVideoLoader task) {
		String taskKey = task.getTaskKey();
		ArrayList<AbsVideoLoader> tasks = mTasks.get(taskKey);
		if(tasks != null){
			int foundIndex = -1;
			int size = tasks.size();
			AbsVideoLoader testTask;
			for(int i = 0; i < size; i ++){
				testTask = tasks.get(i);
				if(testTask == task){
					foundIndex = i;
					break;
				}
			}
			if(foundIndex >=0){
				tasks.remove(foundIndex);
			}
			if(tasks.isEmpty()){
				mTasks.remove(taskKey);
			}
		}
		task.stop();
	}

}
