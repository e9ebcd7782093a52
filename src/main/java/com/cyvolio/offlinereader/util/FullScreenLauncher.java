/*
 * Starts FullScreenActivity for a Video by copying its ID, channel, period and a playback location
 * into Intent extras. It also asks the service layer to mark a video as viewed once that layer is
 * ready. The two launch methods differ only in where "video_local_path" comes from: the stored
 * local file path or the remote "video_url". Both use request code 0, so the result comes back to
 * the calling Activity.
 */
package com.cyvolio.offlinereader.util;

import android.app.Activity;
import android.content.Intent;

import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.activity.FullScreenActivity;
import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.video.Video;

public class FullScreenLauncher {

	public static void startFullScreen(Activity activity, Video video) {
		Intent intent = new Intent(activity, FullScreenActivity.class);
		intent.putExtra("video_id", video.getString("video_id"));
		intent.putExtra("channel_id", video.getString("channel_id"));
		intent.putExtra("period", video.getLong("period"));
		intent.putExtra("video_local_path", video.getString("video_local_path"));
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * The view is not sent right away; ViewVideoCallback runs once the ServiceManager reports the
	 * service ready.
	 */
	public static void viewVideoWhenReady(String videoId, int watchStatus) {
		ServiceManager sManager = ReaderApplication.getInstance().getServiceManager();
		sManager.callAfterReady(new ViewVideoCallback(videoId));
	}

	public static void startFullScreenWithUrl(Activity activity, Video video) {
		Intent intent = new Intent(activity, FullScreenActivity.class);
		intent.putExtra("video_id", video.getString("video_id"));
		intent.putExtra("channel_id", video.getString("channel_id"));
		intent.putExtra("period", video.getLong("period"));
		intent.putExtra("video_local_path", video.getString("video_url"));
		activity.startActivityForResult(intent, 0);
	}

}
