/*
 * Downloads one video row's file into the video cache folder on a pool thread and writes progress
 * and status back to the row. run marks the row downloading, requests the cover thumbnail, streams
 * into a temp file named from a hash of the URL, renames it on success and commits the final
 * status. Every run, whatever its outcome, ends with taskComplete.
 */
package com.cyvolio.offlinereader.service.trans;

import static com.cyvolio.offlinereader.service.video.IVideoDefines.*;

import android.text.TextUtils;

import cn.sybedor.android.utils.FileUtils;
import cn.sybedor.android.utils.HashUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.http.DownloadListener;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.account.AccountService;
import com.cyvolio.offlinereader.service.thumb.ThumbService;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.AppLog;
import cn.sybedor.android.utils.NetworkUtils;

import java.io.File;

public class VideoDownloader extends AbsVideoDownloader {

	private static final String TAG = "VideoDownloadTask";
	private ReaderApi mApi;

	public VideoDownloader(VideoService context, Video video) {
		super(context, video);
		// The account sub-service's api is fetched once here and used for this task's download.
		mApi = ((AccountService) context.getSubService("account"))
				.getApi(null);
	}

	@Override
	public Runnable getRunner() {
		// The task itself is the Runnable the handler submits, so run executes on a pool thread.
		return this;
	}

	@Override
	public String getTaskKey() {
		// The video id, the same key the handler uses for its task map.
		return mVideo.getString(Video.VIDEO_ID);
	}

	@Override
	public void run() {
		// Without a connection the row goes back to waiting, and the task completes so that its
		// slot is freed and it is queued again later.
		if (!NetworkUtils.isConnected(mContext)) {
			mVideo.setInt(DOWNLOAD_STATUS, STATUS_WAITING);
			commitChange(true);
		} else {
			mVideo.setInt(DOWNLOAD_STATUS, STATUS_DOWNLOADING);
			commitChange(true);

			AppLog.debug(TAG, "Start to save the cover.");
			// The same URL always hashes to the same names, so a tmp file left by an earlier run
			// is found again, and its presence picks the continue or start event. The file is
			// "<hash>.tmp" while loading and becomes "<hash>.<codec>" after the rename.
			File dir = FileUtils.getCacheFolder(mContext, CACHE_VIDEO_FOLDER, true);
			String url = mVideo.getString(VIDEO_URL);
			String name = HashUtils.hash(url);
			File tmpFile = new File(dir, String.format("%s.tmp", name));

			MobclickAgent.onEvent(mContext, tmpFile.exists() ? "download_continue"
					: "download_start", mVideo.getString(VIDEO_ID));

			File recvFile = new File(dir, String.format("%s.%s", name, mVideo.getString(CODEC)));
			long size = mVideo.getLong(SIZE);
			loadThumb();

			// Downloads only when no local path is set and a URL exists; otherwise the row keeps
			// the downloading status committed above.
			if (TextUtils.isEmpty(mVideo.getString(VIDEO_LOCAL_PATH))
				&& !TextUtils.isEmpty(mVideo.getString(VIDEO_URL))) {
				try {
					// size is passed as the expected total, and progress arrives through
					// mTransListener.
					mApi.download(url, tmpFile.getAbsolutePath(), size, mTransListener);
					tmpFile.renameTo(recvFile);
					mVideo.setString(VIDEO_LOCAL_PATH, recvFile.getAbsolutePath());
					mVideo.setInt(DOWNLOAD_STATUS, STATUS_FINISH);
					MobclickAgent.onEvent(mContext, "download_success", mVideo.getString(VIDEO_ID));
				} catch (InterruptedException e) {
					mVideo.setInt(DOWNLOAD_STATUS, STATUS_WAITING);
					MobclickAgent.onEvent(mContext, "download_pause_wifi", mVideo.getString(VIDEO_ID));
				} catch (Exception e) {
					mVideo.setInt(DOWNLOAD_STATUS, STATUS_WAITING);
					MobclickAgent.onEvent(mContext, "download_fail_other", mVideo.getString(VIDEO_ID));
				} finally {
					// Runs after success or failure alike. If the task was deleted, both files are
					// removed; the status is committed either way.
					if (isDelete()) {
						tmpFile.delete();
						recvFile.delete();
						MobclickAgent.onEvent(mContext, "download_fail_del", mVideo.getString(VIDEO_ID));
					}
					commitChange(true);
				}
			}
		}
		taskComplete();
	}

	private void loadThumb() {
		ThumbService service = (ThumbService) mContext
				.getSubService("thumb");
		String url = mVideo.getString(COVER_URL);
		service.loadThumb(url, null, ThumbService.LEVEL_UI);
	}

	/**
	 * Called for each received chunk. It writes the received bytes to current_size and commits
	 * with false, unlike the status commits, which pass true.
	 */
	public DownloadListener mTransListener = new DownloadListener() {

		@Override
		public void onDataSent(long sentBytes, long totalBytes) {
		}

		@Override
		public void onDataReceived(long recvBytes, long totalBytes) {
			mVideo.setLong(CURRENT_SIZE, recvBytes);
			commitChange(false);
		}
	};
}
