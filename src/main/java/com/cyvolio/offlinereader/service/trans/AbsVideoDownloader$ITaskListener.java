package com.cyvolio.offlinereader.service.trans;

/**
 * Notified when a downloader finishes. AbsVideoDownloader.taskComplete always passes false.
 */
public abstract interface AbsVideoDownloader$ITaskListener
{
  public abstract void taskCompleted(AbsVideoDownloader downloader, boolean flag);
}
