/*
 * Once the service manager is ready, asks the video service to delete one favourite by its video
 * id.
 */
package com.cyvolio.offlinereader.adapter;

import android.os.RemoteException;

import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IVideoService;

class FavorDeleteCallback implements ServiceManager.Callback {

    final VideoViewHolder viewHolder;
    private final String videoId;
    
    FavorDeleteCallback(VideoViewHolder viewHolder, String videoId) {
        this.viewHolder = viewHolder;
        this.videoId = videoId;
    }

    @Override
    public void onServiceReady(ServiceManager serviceManager) {
        IVideoService service = serviceManager.getService(IVideoService.class);
        try {
            // The id is passed in a one-element array. A RemoteException is swallowed, so a failed
            // delete is silent.
            service.deleteFavor(new String[]{ videoId });
        } catch (RemoteException e) {
            // ignore
        }
    }
}
