/*
 * Runs the video download sub-service. onCreate builds a VideoDownloadHandler on a dedicated
 * handler thread and subscribes to add, delete and connectivity events, which are then routed to
 * that handler. onStart resets the handler's state and refreshes its tasks, and onDestroy
 * unsubscribes, stops all downloads and quits the thread. onCreate must run before onStart or any
 * event, because those use the handler it creates.
 */
package com.cyvolio.offlinereader.service.trans;

import android.content.ContentValues;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.sybedor.android.utils.FileUtils;

import com.cyvolio.offlinereader.service.IKscService;
import com.cyvolio.offlinereader.service.ServiceDefines;
import com.cyvolio.offlinereader.service.VideoService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadService
  implements IKscService, ServiceDefines, IDownloadServiceDef
{
  private static final String LOG_TAG = "DownloadService";
  private static final String THREAD_NAME = "DOWNLOAD_COMMON_THREAD";
  private VideoService mService;
  private HandlerThread mCommonThread;
  private VideoDownloadHandler mDownloadHandler;
  private File mCacheFolder;

  public DownloadService(VideoService service)
  {
    this.mService = service;
    this.mCacheFolder = FileUtils.getCacheFolder(this.mService, CACHE_VIDEO_FOLDER, true);
  }

  /**
   * Lists account, channel and video. The account sub-service supplies the API that
   * AbsVideoDownloader.getApi returns.
   */
  public static String[] getDepends()
  {
    return new String[] { "account", "channel", "video" };
  }

  @Override
  public IBinder getBinder()
  {
    return null;
  }

  // Starts the shared handler thread again if it is missing or has died.
  public Looper getLooper()
  {
    if ((this.mCommonThread == null) || (!this.mCommonThread.isAlive()))
    {
      HandlerThread thread = new HandlerThread(THREAD_NAME);
      thread.setPriority(Thread.NORM_PRIORITY);
      thread.start();
      this.mCommonThread = thread;
    }
    // HandlerThread.getLooper blocks until the new thread has prepared its looper, so a thread
    // started just above still yields a usable looper.
    return this.mCommonThread.getLooper();
  }

  @Override
  public long needKeepService()
  {
    return 0L;
  }

  @Override
  public void onCreate()
  {
    // All of the handler's work runs on the shared download thread.
    this.mDownloadHandler = new VideoDownloadHandler(getLooper(), this.mService);
    this.mService.registerEventListener(EVENT_ADD_VIDEO, this);
    this.mService.registerEventListener(EVENT_DELETE_VIDEO, this);
    this.mService.registerEventListener(EVENT_CONNECTIVITY_CHANGE, this);
  }

  @Override
  public void onDestroy()
  {
    this.mService.unregisterEventListener(EVENT_ADD_VIDEO, this);
    this.mService.unregisterEventListener(EVENT_DELETE_VIDEO, this);
    this.mService.unregisterEventListener(EVENT_CONNECTIVITY_CHANGE, this);
    // getLooper restarts a dead thread, so a looper is always returned here. It is quit from a
    // post queued behind stopAll's: by then MSG_STOP_ALL is queued, and quitSafely still runs it.
    final Looper looper = getLooper();
    this.mDownloadHandler.stopAll();
    this.mDownloadHandler.post(new Runnable()
    {
      public void run()
      {
        if (looper != null)
          looper.quitSafely();
      }
    });
  }

  @Override
  public void onEventSent(Intent intent)
  {
  }

  @Override
  public void onReceiveAction(Intent intent)
  {
  }

  @Override
  public void onReceiveEvent(IKscService hostService, Intent intent)
  {
    String action = intent.getAction();
    // Connectivity changes and added videos both only make the handler re-evaluate its tasks.
    if (EVENT_CONNECTIVITY_CHANGE.endsWith(action)) {
    	this.mDownloadHandler.updateTasks();
    } else if (TextUtils.equals(action, EVENT_DELETE_VIDEO)) {
    	// Each ContentValues entry describes one deleted video. Its local file is deleted and its
    	// id collected, and then all ids go to the handler in one call.
    	ArrayList<ContentValues> videoValues = intent.getParcelableArrayListExtra(EXTRA_VALUES);
        if (videoValues != null)
        {
          ArrayList<String> ids = new ArrayList<String>();
          Iterator<ContentValues> iterator = videoValues.iterator();
          while (iterator.hasNext())
          {
            ContentValues cv = iterator.next();
            String id = cv.getAsString("video_id");
            String path = cv.getAsString("video_local_path");
            // The result of the file delete is ignored, and an empty path only skips the file
            // step; the id is still passed on.
            if (!TextUtils.isEmpty(path))
              new File(path).delete();
            ids.add(id);
          }
          this.mDownloadHandler.deleteTasks(ids);
        }
    } else if (TextUtils.equals(action, EVENT_ADD_VIDEO)) {
    	this.mDownloadHandler.updateTasks();
    }
  }

  @Override
  public void onStart()
  {
    // Runs on each service start, resetting the handler's state before its tasks are refreshed.
    this.mDownloadHandler.resetState();
    this.mDownloadHandler.updateTasks();
  }
}
