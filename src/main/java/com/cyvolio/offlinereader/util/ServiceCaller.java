/*
 * Gives typed access to the app's AIDL services through a ServiceManager, and lets callers put off
 * work until those services are ready.
 */
package com.cyvolio.offlinereader.util;

import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IAccountService;
import com.cyvolio.offlinereader.service.aidl.IChannelService;
import com.cyvolio.offlinereader.service.aidl.IVideoService;

public class ServiceCaller {
    private static final String TAG = "ServiceCaller";

    protected ServiceManager serviceManager;

    public ServiceCaller(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * Uses the application-wide ServiceManager rather than this instance's, so it can be called
     * without a ServiceCaller.
     */
    public static void callWhenReady(ServiceReadyCallback callback) {
        ReaderApplication.getInstance().getServiceManager().callAfterReady(callback);
    }

    /**
     * Each getter looks its interface up in the manager by class.
     */
    public IAccountService getAccountService() {
        return serviceManager.getService(IAccountService.class);
    }

    public IChannelService getChannelService() {
        return serviceManager.getService(IChannelService.class);
    }

    public IVideoService getVideoService() {
        return serviceManager.getService(IVideoService.class);
    }
}
