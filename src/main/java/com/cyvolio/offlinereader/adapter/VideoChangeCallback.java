/*
 * Once ServiceManager reports the service ready, fetches the IVideoService and asks it to change
 * to the stored video id. A RemoteException from that call is caught and ignored.
 */
package com.cyvolio.offlinereader.adapter;

import android.os.RemoteException;

import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IVideoService;

class VideoChangeCallback implements ServiceManager.Callback {

    final VideoListAdapter2 owner;

    private final String videoId;

    VideoChangeCallback(final VideoListAdapter2 owner, final String videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }

    @Override
    public void onServiceReady(ServiceManager provider) {
        IVideoService videoService = provider.getService(IVideoService.class);
        try {
            videoService.changeVideo(videoId);
        } catch (RemoteException e) {

        }
    }
}
