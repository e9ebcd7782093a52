/*
 * Base for loader tasks that run on an executor and report to a listener when they finish. It
 * keeps the task's Future, cancel flag and error behind the object lock, so the worker thread and
 * the thread calling stop see the same values. Subclasses supply the key and the run body.
 */
package com.cyvolio.offlinereader.service.video;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.account.AccountService;
import com.cyvolio.offlinereader.util.Cancellable;

import java.util.concurrent.Future;

public abstract class AbsVideoLoader implements Runnable, Cancellable {

	public static final int SYNC_MODE_USER = 1;
	public static final int SYNC_MODE_AUTO = 2;

	/**
	 * Single-bit flags (1, 2, 4, 8), so they can be OR-ed together in mState; only the completed
	 * flag is exposed.
	 */
	private static final int STATE_FLAG_WAITING = 1;
	private static final int STATE_FLAG_RUNNING = 2;
	private static final int STATE_FLAG_WAIT_SUBTASK = 4;
	private static final int STATE_FLAG_COMPLETED = 8;

	public static final int STATE_COMPLETED = STATE_FLAG_COMPLETED;

	private boolean mCanceled = false;
	private boolean mCompleteSent = false;

	private Future<?> mFuture;
	private Throwable mError;
	private ITaskListener mTaskListener;

	private int mState;
	private int mSyncMode;

	protected VideoService mContext;

	private ReaderApi mApi;

	private String mChannelID;

	public String getChannelID() {
		return mChannelID;
	}

	public AbsVideoLoader(VideoService context, String channelID) {
		mContext = context;
		mChannelID = channelID;
		// New loaders start in automatic mode until setSyncMode changes it.
		mSyncMode = SYNC_MODE_AUTO;
	}

	public ReaderApi getApi() {
		// Looks the api up again on every call instead of caching it.
		return ((AccountService) mContext.getSubService("account")).getApi(null);
	}

	protected Runnable getRunner() {
		return this;
	}

	public int getSyncMode() {
		return mSyncMode;
	}

	public abstract String getTaskKey();

	protected synchronized boolean isCanceled() {
		return mCanceled;
	}

	public synchronized void setFuture(Future<?> future) {
		mFuture = future;
	}

	public void setSyncMode(int syncMode) {
		this.mSyncMode = syncMode;
	}

	public void setTaskListener(ITaskListener mTaskListener) {
		this.mTaskListener = mTaskListener;
	}

	public synchronized void startFailed(Throwable error) {
		mError = error;
	}

	/**
	 * Does nothing before setFuture. Otherwise it marks the task canceled and cancels the future
	 * with interrupt, recording a ThreadDeath as the error unless completion was already sent.
	 */
	public synchronized void stop() {
		if (mFuture != null) {
			mCanceled = true;
			mFuture.cancel(true);			
			if (!mCompleteSent) {
				mError = new ThreadDeath();
			}
		}
	}

	/**
	 * Always reports end as false; with no listener set, nothing happens.
	 */
	public void taskComplete() {
		if (mTaskListener != null) {
			mTaskListener.taskCompleted(this, false);
		}
	}

	public interface ITaskListener {
		void taskCompleted(AbsVideoLoader loader, boolean end);
	}
}
