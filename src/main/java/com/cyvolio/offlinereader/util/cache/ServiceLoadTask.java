package com.cyvolio.offlinereader.util.cache;

import android.os.RemoteException;

import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IThumbService;

import cn.sybedor.android.log.Logger;

import java.io.File;

/**
 * Asks the thumb service for the file of one request once the services are ready. The service
 * answers through ThumbCallback; when it can't be asked, the listener gets null.
 */
final class ServiceLoadTask implements ServiceManager.Callback {
    private static final String TAG = "KscProtraitLoader";

    final VideoThumbLoader loader;
    private final ImageRequest request;
    private final ImageLoadListener<ImageRequest, File> listener;
    private final String id;

    ServiceLoadTask(VideoThumbLoader loader, ImageRequest request,
            ImageLoadListener<ImageRequest, File> listener, String id) {
        this.loader = loader;
        this.request = request;
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void onServiceReady(ServiceManager sm) {
        IThumbService service = sm.getService(IThumbService.class);
        if (service == null) {
            Logger.debug(TAG, "No thumb service for " + id);
            listener.onLoaded(request, null);
            return;
        }
        try {
            service.loadThumb(id, new ThumbCallback(loader, request, listener));
        } catch (RemoteException e) {
            Logger.debug(TAG, "Exception on call IThumbService.loadThumb()", e);
            listener.onLoaded(request, null);
        }
    }

}
