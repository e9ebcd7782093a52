/*
 * Base callback for ServiceManager that, once services are ready, stores the manager, wraps it in
 * a ServiceCaller and then calls onReady.
 */
package com.cyvolio.offlinereader.util;

import com.cyvolio.offlinereader.service.ServiceManager;

/**
 * Service 绑定成功回调
 */
public abstract class ServiceReadyCallback implements ServiceManager.Callback {
    protected ServiceManager serviceManager;
    protected ServiceCaller serviceCaller;

    @Override
    public void onServiceReady(ServiceManager serviceManager) {
        // Both fields are set before onReady runs, so subclasses can use serviceCaller inside it.
        this.serviceManager = serviceManager;
        serviceCaller = new ServiceCaller(serviceManager);
        onReady();
    }

    public abstract void onReady();
}
