/*
 * Fills the unfilled video positions of one channel from the API. run repeats a cycle:
 * checkLoadedVideo drops the positions that already have a row with dest_status 0, and the
 * remaining count is fetched. Each returned item takes the next position, old rows at those
 * positions are kept as view_type 2 if they are favourites and deleted otherwise, and the new rows
 * are bulk inserted. The loop ends once no position is left; an exception instead marks the
 * still-unfilled positions as replace-failed.
 */
package com.cyvolio.offlinereader.service.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import cn.sybedor.android.utils.IoUtils;
import cn.sybedor.android.utils.DbUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.model.VideoItem;
import com.cyvolio.offlinereader.model.VideoResult;
import com.cyvolio.offlinereader.service.VideoService;

import java.util.ArrayList;
import java.util.List;

public class VideoLoader extends AbsVideoLoader {
	private static final String LOG_TAG = "VideoLoader";
	
	private ArrayList<Integer> mLoadPosition;
	private Cursor mChannelCursor;
	private ContentResolver mResolver;
	private ArrayList<Integer> mNeedLoadPosition;


	/**
	 * Both lists start with the single position given by VideoInfoService.
	 */
	public VideoLoader(VideoService service, String channelId, int position) {
		super(service, channelId);
		mResolver = service.getContentResolver();
		mLoadPosition = new ArrayList<Integer>();
		mNeedLoadPosition = new ArrayList<Integer>();
		mLoadPosition.add(position);
		mNeedLoadPosition.add(position);
	}
	
	/**
	 * Positions are compared as Integer values, so removeAll drops every copy of a position that
	 * is already loaded.
	 */
	private void checkLoadedVideo(){
		Cursor videoCursor = mResolver.query(Video.getContentUri(), null, 
				"channel_id = ? and dest_status = 0", 
						new String[] { String.valueOf(getChannelID()) }, null);
		ArrayList<Integer> loadedPosition = new ArrayList<Integer>();
		while(videoCursor.moveToNext()){
			Video video = new Video(videoCursor);
			loadedPosition.add(video.getInt("position"));
		}
		mNeedLoadPosition.removeAll(loadedPosition);
		IoUtils.closeQuietly(LOG_TAG, videoCursor);
	}

	@Override
	public String getTaskKey() {
		// The channel id is the key that VideoLoaderHandler groups loaders under.
		return String.valueOf(getChannelID());
	}

	@Override
	public void run() {
		try{
			MobclickAgent.onEvent(mContext, "load_video");
			while(true){
				// Checked again each cycle. With needed positions [0, 2] and a batch of one item,
				// the item takes position 0, the list keeps [2], and the next cycle asks for one
				// more video.
				checkLoadedVideo();
				if(mNeedLoadPosition.size() == 0){
					return;
				}
				VideoResult result = getApi().fetchVideos(getChannelID(),
						mNeedLoadPosition.size());
				if (result == null || result.resources == null || result.resources.isEmpty()) {
					// An empty or missing batch ends the run through the catch below instead of
					// retrying.
					throw new IllegalStateException("No video for channel " + getChannelID());
				}
				Log.v(LOG_TAG, "HasMore: "+result.hasMore);
				if(result != null && result.resources != null && result.resources.size() > 0){
					List<VideoItem> videos = result.resources;
					ContentValues[] values = new ContentValues[videos.size()];
					StringBuffer inList = new StringBuffer();
					inList.append("position").append(" in (");
					final int count = videos.size();
					for (int i = 0; i < count; i++) {
						VideoItem video = videos.get(i);
						// A validTime that is not a decimal number throws NumberFormatException,
						// which ends the run through the same catch.
						long validTime = Long.valueOf(video.validTime);
						values[i] = new ContentValues();
						values[i].put("video_id", video.videoId);
						values[i].put("channel_id", video.channelId);
						values[i].put("title", video.title);
						values[i].put("description", video.resourceDesc);
						values[i].put("source", video.sourceName);
						values[i].put("source_url", video.url);
						values[i].put("cover_url", video.screensHot);
						values[i].put("video_url", video.sourceUrl);
						values[i].put("size", video.size);
						values[i].put("valid_time", validTime);
						values[i].put("codec", video.codec);
						values[i].put("download_status", Video.STATUS_WAITING);
						values[i].put("update_time", System.currentTimeMillis());
						values[i].put("resource_id", video.resourceId);
						values[i].put("period", video.period);
						// Positions are taken from the head of the list, so items fill the needed
						// positions in list order.
						int position = mNeedLoadPosition.remove(0);
						values[i].put("position", position);
						inList.append(position);
						if(i != count -1){
							inList.append(",");
						}
					}
					inList.append(" )");
					// The clause is finished twice below. For positions 0 and 2 it reads "position
					// in (0,2 ) and favorite =1 " to keep favourites by switching them to
					// view_type 2, and "!=1" to delete the rest. Both run before the insert, which
					// then adds the new row beside any favourite that was kept.
					inList.append(" and ").append("favorite");
					
					ContentValues toFavor = new ContentValues();
					toFavor.put("view_type", 2);
					toFavor.put("dest_status", Video.DEST_STATUS_NORMAL);
					mResolver.update(Video.getContentUri(),
							toFavor, 
							inList.toString()+" =1 ", null);
					mResolver.delete(Video.getContentUri(),
							inList.toString()+" !=1 ", null);
					mResolver.bulkInsert(Video.getContentUri(), values);
					MobclickAgent.onEvent(mContext, "load_video_finised",getChannelID());
				}
			}
		}catch(Exception e){
			ContentValues delete = new ContentValues();
			delete.put("dest_status", Video.DEST_STATUS_REPLACE_FAILED);
			// Selects this channel's rows at the positions not yet filled; positions already taken
			// by a batch have left the list.
			String where = DbUtils.joinSelections(DbUtils.format("%s IN ( %s )", new String[] {
					"position", DbUtils.join(mNeedLoadPosition.toArray()), }),
					DbUtils.format("%s=?", new String[] { "channel_id", }));
			mResolver.update(Video.getContentUri(), 
					delete,where, new String[] { String.valueOf(getChannelID()) });
			e.printStackTrace();
			MobclickAgent.onEvent(mContext, "load_video_failed",getChannelID());
		}finally{
			// Runs on every exit, the early return included, so completion is reported once per
			// run.
			this.setFuture(null);
			taskComplete();
		}

	}

}
