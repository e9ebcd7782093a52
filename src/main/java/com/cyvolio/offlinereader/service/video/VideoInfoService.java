/*
 * Exposes the video service's binder calls and keeps the favourite channels' videos loaded. The
 * favourite, view, replace, delete and questionnaire calls only pack their arguments into messages
 * for an ActionHandler on the API looper and return at once, so the database writes and the
 * network call happen there, in arrival order. Loading is driven from onStart and from
 * connectivity, video-update and favourite-channel events: each pass reads the channels that have
 * a favour position and queues one VideoLoader per channel on a VideoLoaderHandler that runs on
 * its own thread. onCreate must run before onStart or any event, because addTask drops tasks while
 * that handler is null.
 */
package com.cyvolio.offlinereader.service.video;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.sybedor.android.utils.IoUtils;

import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.provider.SubProvider;
import com.cyvolio.offlinereader.service.IKscService;
import com.cyvolio.offlinereader.service.ServiceDefines;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.aidl.IVideoService;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.service.trans.IDownloadServiceDef;
import com.cyvolio.offlinereader.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoInfoService extends IVideoService.Stub
		implements IKscService, ServiceDefines, IDownloadServiceDef {
	/**
	 * The messages ActionHandler handles.
	 */
	static final int MSG_ID_ADD_FAVOR = 201;
	static final int MSG_ID_REMOVE_FAVOR = 202;
	static final int MSG_ID_VIEW_VIDEO = 203;
	static final int MSG_ID_QUESTION = 204;
	static final int MSG_ID_DELETE_FAVOR = 205;
	static final int MSG_ID_CHANGE_VIDEO = 200;
	/**
	 * Bundle keys for commitQuestion, read back by ActionHandler.
	 */
	static final String EXTRA_CHANNELS = "channels";
	static final String EXTRA_JOB = "job";
	static final String EXTRA_AGE = "age";
	static final String EXTRA_GENDER = "gender";
	
	static final String EXTRA_QQ = "aa";
	private static final String LOG_TAG = "DownloadService";
	
    /**
     * ActionHandler reads this to look up the account sub-service, and it is passed to each
     * VideoLoader and to the VideoLoaderHandler as their context.
     */
    VideoService mService;
    /**
     * Shared with ActionHandler, which makes all of its updates and deletes through it.
     */
    ContentResolver mResolver;
    private VideoLoaderHandler mVideoLoaderHandler;
    
    private ActionHandler mActionHandler;
    private ExecutorService mTaskExecutor = null;
    private AtomicBoolean isServiceStopped = new AtomicBoolean(false);
	private HandlerThread mVideoLoaderThread;
	/**
	 * Kept open between passes of initFavorChannels, so later passes requery it instead of
	 * querying again; onDestroy closes it.
	 */
	private Cursor mChannelCursor;
	private HashMap<String, Integer> mFavorChannels = new HashMap<String, Integer>();
    
    public VideoInfoService(VideoService service){
    	mService = service;
    	mResolver = mService. getContentResolver();
        mTaskExecutor = Executors.newFixedThreadPool(3);
    	// Bound to the service's API looper, so every message below is handled there and not on
    	// the binder thread that called in.
    	mActionHandler = new ActionHandler(this,service.getApiLooper());
    }
    
	@Override
	public void viewVideo(int percent, String videoId) {

		// The percent travels in arg1 and the id in obj; ActionHandler writes arg1 into
		// view_percent.
		Message msg = mActionHandler.obtainMessage(MSG_ID_VIEW_VIDEO,videoId);
		msg.arg1 = percent;
		msg.sendToTarget();
	}
	
	/**
	 * Returns a one-element list holding the VideoProvider for the given authority.
	 */
	public static ArrayList<SubProvider<XLProvider>> createProvider(XLProvider parent, String authority) {
        ArrayList<SubProvider<XLProvider>> result = new ArrayList<SubProvider<XLProvider>>(1);
        result.add(new VideoProvider(parent, authority));
        return result;
    }
    /**
     * account is the sub-service that ActionHandler looks up for commitQuestion.
     */
    public static String[] getDepends() {
        return new String[]{"account", "channel"};
    }
    
	@Override
	public void addFavor(String videoId) {
		Message msg = mActionHandler.obtainMessage(MSG_ID_ADD_FAVOR,videoId);
		msg.sendToTarget();
	}

	@Override
	public void changeVideo(String videoId) {
		Message msg = mActionHandler.obtainMessage(MSG_ID_CHANGE_VIDEO,videoId);
		msg.sendToTarget();
	}

	@Override
	public IBinder getBinder() {
		return this;
	}

	@Override
	public long needKeepService() {
		return 0L;
	}

	@Override
	public void onCreate() {
		// The thread must be started before getLooper is called, because getLooper waits for the
		// thread's looper to exist.
		mVideoLoaderThread = new HandlerThread("VideoLoaderThread");
		mVideoLoaderThread.start();
		
		mVideoLoaderHandler = new VideoLoaderHandler(mVideoLoaderThread.getLooper(),mService);
		mService.registerEventListener(EVENT_DELETE_VIDEO, this);
		mService.registerEventListener(EVENT_UPDATE_VIDEO, this);
		mService.registerEventListener(EVENT_CONNECTIVITY_CHANGE, this);
		mService.registerEventListener("event:favor_channel_changed", this);
	}

	@Override
	public void onDestroy() {
        AppLog.debug(LOG_TAG, "Service destroy start.");
        isServiceStopped.compareAndSet(false, true);
        if(!mTaskExecutor.isShutdown()){
        	mTaskExecutor.shutdown();
        }
        // Once the cursor is closed, a later initFavorChannels queries anew, since it checks
        // isClosed.
        IoUtils.closeQuietly(LOG_TAG, mChannelCursor);
		mService.unregisterEventListener(EVENT_DELETE_VIDEO, this);
		mService.unregisterEventListener(EVENT_CONNECTIVITY_CHANGE, this);
		mService.unregisterEventListener(EVENT_UPDATE_VIDEO, this);
		mService.unregisterEventListener("event:favor_channel_changed", this);
		// Quitting the looper discards messages still queued there, so waiting add and start
		// messages never run.
		mVideoLoaderThread.quit();
	}

	@Override
	public void onEventSent(Intent intent) {
		
	}

	@Override
	public void onReceiveAction(Intent intent) {
		
	}

	@Override
	public void onReceiveEvent(IKscService sender, Intent intent) {
		// Connectivity, video-update and favourite-channel events all rebuild the load queue; a
		// delete event does nothing.
		String action = intent.getAction();
		if (TextUtils.equals(action, EVENT_CONNECTIVITY_CHANGE)) {
			initFavorChannels();
		}
		else if (TextUtils.equals(action, EVENT_UPDATE_VIDEO)) {
			initFavorChannels();
		}else if (TextUtils.equals(action, EVENT_DELETE_VIDEO)) {
			// deleted videos need no reload
		}else if (TextUtils.equals(action, "event:favor_channel_changed")) {
			initFavorChannels();
		}
	}

	private void initFavorChannels() {
		// A null or closed cursor gets a fresh query of the channels whose favor_position is set;
		// otherwise requery refreshes the same cursor.
		if(mChannelCursor == null || mChannelCursor.isClosed()){
			mChannelCursor = mResolver.query(Channel.getContentUri(), 
					null, "favor_position is not null", null, null);
		}else{
			mChannelCursor.requery();
		}
		// Rewinds before each scan, since a reused cursor may sit past its last row from the
		// previous pass.
		mChannelCursor.moveToPosition(-1);
		while(mChannelCursor.moveToNext()){
			Channel channel = new Channel(mChannelCursor);
			String channelId = channel.getString("channel_id");
			int position = channel.getInt("favor_position");
			// Negative positions are skipped. Each pass queues a new loader per channel even if
			// one from an earlier pass is still waiting, and VideoLoaderHandler keeps both under
			// the same channel key.
			if(position >= 0){
				mFavorChannels.put(channelId, position);
				addTask(new VideoLoader(mService, channelId, position));
			}
		}
	}

	@Override
	public void onStart() {
		initFavorChannels();
	}
	
	private void addTask(AbsVideoLoader task){
		// Null until onCreate, so tasks offered before then are dropped without notice.
		if(mVideoLoaderHandler != null){
			mVideoLoaderHandler.addTask(task);
		}
	}

	@Override
	public void commitQuestion(int gender, int age, String job,
			String channels, String qq) {
		// The keys are the EXTRA_ constants that ActionHandler reads back; building the bundle
		// here lets the binder thread return before the network call.
		Bundle b = new Bundle();
		b.putInt(EXTRA_GENDER, gender);
		b.putInt(EXTRA_AGE, age);
		b.putString(EXTRA_JOB, job);
		b.putString(EXTRA_CHANNELS, channels);
		b.putString(EXTRA_QQ, qq);
		Message msg = mActionHandler.obtainMessage(MSG_ID_QUESTION,b);
		msg.sendToTarget();
	}

	@Override
	public void deleteFavor(String[] videoIds) {
		// The array is passed as given; ActionHandler builds one placeholder per element of it.
		Message msg = mActionHandler.obtainMessage(MSG_ID_DELETE_FAVOR,videoIds);
		msg.sendToTarget();
	}

}
