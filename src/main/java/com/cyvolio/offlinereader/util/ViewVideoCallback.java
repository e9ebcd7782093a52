/*
 * Callback queued by FullScreenLauncher.viewVideoWhenReady: once the ServiceManager is ready, it
 * fetches IVideoService and calls viewVideo with the stored video ID.
 */
package com.cyvolio.offlinereader.util;

import android.os.RemoteException;

import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IVideoService;

class ViewVideoCallback implements ServiceManager.Callback {

	private final String videoId;

	ViewVideoCallback(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public void onServiceReady(ServiceManager sm) {
		IVideoService service = sm.getService(IVideoService.class);
		try {
			// A RemoteException from the remote call is only logged, so the caller never learns
			// that the view was not recorded.
			service.viewVideo(1, videoId);
		} catch (RemoteException e) {
			Logger.debug("VideoUtils_updateVideoWatchPercent", "error:" + e.getStackTrace());
		}
	}

}
