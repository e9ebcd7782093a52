package com.cyvolio.offlinereader.service.thumb;

import android.os.Environment;
import android.text.TextUtils;

import cn.sybedor.android.log.Logger;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.http.TempFile;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.account.AccountService;
import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * One thumbnail fetch for a url. Any subTasks receive the same result, and their sizes widen the
 * requested size.
 */
final class ThumbTaskHandler$ThumbTask implements Runnable
{
  boolean active;
  final String url;
  final ThumbTaskHandler handler;
  private final VideoService mService;
  private final int width;
  private final int height;
  private final int runLevel;
  private final ICallback callback;
  private String fileID;
  private LinkedList<ThumbTaskHandler$ThumbTask> subTasks;

  public ThumbTaskHandler$ThumbTask(ThumbTaskHandler handler, VideoService service, int width, int height, String thumbUrl, ICallback callback, int runLevel, String fileID)
  {
    this.handler = handler;
    this.active = false;
    this.mService = service;
    this.url = thumbUrl;
    this.callback = callback;
    this.runLevel = runLevel;
    this.width = width;
    this.height = height;
    this.fileID = fileID;
  }

  /**
   * Downloads into a temp file and hands it to the thumb service. The temp file is released in
   * every case. When moveThumbIn returns null, the result carries neither a path nor an error.
   */
  private void getThumb(ReaderApi api, boolean sdcardReady, String thumbUrl, int width, int height)
  {
    String local = null;
    Throwable err = null;
    TempFile tempFile = TempFile.create(this.mService, sdcardReady, "thumb_temp");
    File dest = tempFile.createFile();
    try
    {
      api.download(thumbUrl, dest.getAbsolutePath(), -1L, null);
      File out = this.handler.mThumbServ.moveThumbIn(this.fileID, width, height, dest, sdcardReady);
      if (out != null)
        local = out.getAbsolutePath();
    }
    catch (Exception e)
    {
      err = e;
      Logger.error("ThumbTaskHandler", "Exception on getThumb()" + thumbUrl, e);
    }
    finally
    {
      tempFile.release(dest);
    }
    // The task leaves the map before callbacks run, so a request for this url made during
    // completion queues a new task instead of being dropped as a duplicate.
    this.handler.removeTask(this);
    complete(local, err);
    this.handler.taskComplete();
  }

  void complete(String local, Throwable err)
  {
    if (this.callback != null)
    {
      Result result = new Result(null);
      result.setError(err);
      result.setResult(local);
      // A throwing callback is only logged, so the subTasks still complete.
      try
      {
        this.callback.done(result);
      }
      catch (Exception e)
      {
        Logger.warn("ThumbTaskHandler", "Exception on ThumbTask#callback(String)", e);
      }
      if (this.subTasks != null)
      {
        Iterator<ThumbTaskHandler$ThumbTask> iterator = this.subTasks.iterator();
        while (iterator.hasNext())
          iterator.next().complete(local, err);
      }
    }
  }

  /**
   * Largest height of this task and its subTasks, e.g. 0 and 120 gives 120. A non-positive result
   * falls back to the default only when subTasks exist.
   */
  public int getHeight()
  {
    if (this.subTasks != null)
    {
      int h = this.height;
      Iterator<ThumbTaskHandler$ThumbTask> iterator = this.subTasks.iterator();
      while (iterator.hasNext())
        h = Math.max(iterator.next().height, h);
      h = h <= 0 ? this.handler.mThumbServ.getDefThumbHeight() : h;
      return h;
    }
    return this.height;
  }

  /**
   * Smallest run level, floored at 0, e.g. 3 and 1 gives 1. Any level at or below 0 returns 0 at
   * once.
   */
  public int getRunLevel()
  {
    if ((this.subTasks != null) && (this.runLevel > 0))
    {
      int level = this.runLevel;
      Iterator<ThumbTaskHandler$ThumbTask> iterator = this.subTasks.iterator();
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
      int w = this.width;
      Iterator<ThumbTaskHandler$ThumbTask> iterator = this.subTasks.iterator();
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
    // A cached thumb skips the download but still releases the task and its running slot.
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
    // Whether external storage is mounted decides where the temp file is created and where the
    // thumb is stored.
    boolean sdcardReady = TextUtils.equals(state, "mounted");
    int w = getWidth();
    int h = getHeight();
    getThumb(api, sdcardReady, this.url, w, h);
  }
}
