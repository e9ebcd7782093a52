package com.cyvolio.offlinereader.service.video;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.service.account.AccountService;

/**
 * Applies VideoInfoService actions to the video table on the looper given at construction.
 */
class ActionHandler extends Handler {
	final VideoInfoService service;
	
	public ActionHandler(VideoInfoService service,Looper looper){
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Removing a favourite deletes the row only when it is view_type 2, as MSG_ID_DELETE_FAVOR does; any
		// other row stays with favorite cleared.
		case VideoInfoService.MSG_ID_REMOVE_FAVOR:
			if (service.mResolver.delete(Video.getContentUri(), "video_id =? and view_type = 2",
					new String[] { String.valueOf(msg.obj) }) < 1) {
				ContentValues unfavorize = new ContentValues();
				unfavorize.put("favorite", false);
				service.mResolver.update(Video.getContentUri(),
						unfavorize , "video_id =?", new String[] { String.valueOf(msg.obj) });
			}
			break;
		case VideoInfoService.MSG_ID_ADD_FAVOR:
			ContentValues favorize = new ContentValues();
			favorize.put("favorite", true);
			service.mResolver.update(Video.getContentUri(),
					favorize , "video_id =?", new String[] { String.valueOf(msg.obj) });
			break;
		case VideoInfoService.MSG_ID_VIEW_VIDEO:
			ContentValues hasViewed = new ContentValues();
			hasViewed.put("view_percent", msg.arg1);
			service.mResolver.update(Video.getContentUri(),
					hasViewed , "video_id =?", new String[] { String.valueOf(msg.obj) });
			break;
		case VideoInfoService.MSG_ID_CHANGE_VIDEO:
			ContentValues values = new ContentValues();
			values.put("dest_status", Video.DEST_STATUS_REPLACE);
			values.put("update_time", System.currentTimeMillis());
			service.mResolver.update(Video.getContentUri(),values ,
					"video_id = ?", new String[] { String.valueOf(msg.obj) });
			break;
		case VideoInfoService.MSG_ID_QUESTION:
			Bundle b = (Bundle) msg.obj;
			// Any failure from commitQuestion is only printed, so the answers are dropped without
			// a retry. Note that EXTRA_QQ is passed before EXTRA_CHANNELS.
			ReaderApi api = ((AccountService) service.mService.getSubService("account")).getApi(null);
			try {
				api.commitQuestion(b.getInt(VideoInfoService.EXTRA_GENDER), 
						b.getInt(VideoInfoService.EXTRA_AGE), 
						b.getString(VideoInfoService.EXTRA_JOB), 
						b.getString(VideoInfoService.EXTRA_QQ), 
						b.getString(VideoInfoService.EXTRA_CHANNELS));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case VideoInfoService.MSG_ID_DELETE_FAVOR:
			String[] ids = (String[]) msg.obj;
			// Build one placeholder per id, e.g. three ids give "video_id in (?,?,?)".
			StringBuilder inList = new StringBuilder();
			inList.append("video_id").append(" in (");
			final int count = ids.length;
			String[] args = new String[count];
			for (int i = 0; i < count; i++) {
				inList.append("?");
				args[i] = String.valueOf(ids[i]);
				if(i != count -1){
					inList.append(",");
				}
			}
			inList.append(")");
			// Keep the clause as it is before the view_type condition, for the update below.
			String list = inList.toString();
			
			inList.append(" and ").append("view_type").append(" = ").append(2);
			service.mResolver.delete(Video.getContentUri(),
					inList.toString(), args);
			// The rows left, those not view_type 2, are kept with favorite cleared.
			ContentValues unfavorize = new ContentValues();
			unfavorize.put("favorite", false);
			service.mResolver.update(Video.getContentUri(), unfavorize , 
					list, args);
			break;
		default:
			break;
		}
	} 
	
}
