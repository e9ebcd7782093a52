/*
 * Base class for a runnable download of one Video. Subclasses supply the work and a task key; this
 * class keeps the cancel and delete flags, the Future the task runs under, an error, and a
 * listener that is told on completion. Cancelling goes through stop, which has no effect until
 * setFuture has been called. Changes to the Video are written through the content resolver by
 * commitChange, limited in how often they are written.
 */
package com.cyvolio.offlinereader.service.trans;

import android.content.ContentResolver;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.account.AccountService;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.Cancellable;

import java.util.concurrent.Future;

public abstract class AbsVideoDownloader
  implements IDownloadServiceDef, Cancellable, Runnable
{
  public static final int STATE_COMPLETED = 8;
  private static final int STATE_FLAG_COMPLETED = 8;
  private static final int STATE_FLAG_RUNNING = 2;
  private static final int STATE_FLAG_WAITING = 1;
  private static final int STATE_FLAG_WAIT_SUBTASK = 4;
  public static final int SYNC_MODE_AUTO = 2;
  public static final int SYNC_MODE_USER = 1;
  private static final int COMMIT_DURATION = 1000;
  private boolean mCanceled = false;
  private boolean mCompleteSent = false;
  protected boolean mDeleted = false;
  private Future<?> mFuture;
  private ITaskListener mTaskListener;
  private Throwable mError;
  private int mState;
  private ReaderApi mApi;
  /**
   * Time of the last write. Because it starts at 0, the first commit always goes through.
   */
  private long mPreCommitTime = 0L;
  private int mSyncMode;
  private ContentResolver mResolver;
  protected VideoService mContext;
  protected Video mVideo;

  public AbsVideoDownloader(VideoService context, Video video)
  {
    this.mVideo = video;
    this.mContext = context;
    this.mSyncMode = SYNC_MODE_AUTO;
    this.mResolver = this.mContext.getContentResolver();
  }

  // Writes pending changes at most once per second unless forced.
  public void commitChange(boolean force)
  {
    if (this.mVideo.needCommitChange())
    {
      long now = System.currentTimeMillis();
      // A write needs more than 1000 ms since the last one. After a write at 5000, a call at 5800
      // is skipped and a call at 6001 writes.
      if ((force) || (now - this.mPreCommitTime > COMMIT_DURATION))
      {
        this.mPreCommitTime = now;
        this.mVideo.commitChange(this.mResolver);
      }
    }
  }

  public ReaderApi getApi()
  {
    return ((AccountService)this.mContext.getSubService("account")).getApi(null);
  }

  protected Runnable getRunner()
  {
    return this;
  }

  public int getSyncMode()
  {
    return this.mSyncMode;
  }

  public abstract String getTaskKey();

  public Video getVideo()
  {
    return this.mVideo;
  }

  protected synchronized boolean isCanceled()
  {
    return this.mCanceled;
  }

  public boolean isDelete()
  {
    return this.mDeleted;
  }

  public synchronized void setFuture(Future<?> future)
  {
    this.mFuture = future;
  }

  public void setSyncMode(int syncMode)
  {
    this.mSyncMode = syncMode;
  }

  public void setTaskListener(ITaskListener listener)
  {
    this.mTaskListener = listener;
  }

  public synchronized void startFailed(Throwable error)
  {
    this.mError = error;
  }

  public synchronized void stop(boolean deleted)
  {
    // Before a Future is set there is nothing to cancel, and the delete and cancel flags are left
    // unchanged too.
    if (this.mFuture == null)
      return;
    this.mDeleted = deleted;
    this.mCanceled = true;
    // cancel(true) interrupts the worker thread if the task has already started.
    this.mFuture.cancel(true);
    // Unless completion was already reported, the stop is recorded as a ThreadDeath error.
    if (!this.mCompleteSent)
      this.mError = new ThreadDeath();
  }

  public void taskComplete()
  {
    // Always reports with end set to false.
    if (this.mTaskListener != null)
      this.mTaskListener.taskCompleted(this, false);
  }

  public static abstract interface ITaskListener
  {
    public abstract void taskCompleted(AbsVideoDownloader downloader, boolean end);
  }
}
