/*
 * Runs once the service manager is ready. If the account service reports a login, it opens the
 * video list; otherwise it starts the login flow, which shows a progress dialog.
 */
package com.cyvolio.offlinereader.adapter;

import android.os.RemoteException;

import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IAccountService;

class LoginCheckCallback implements ServiceManager.Callback {

    final ChannelGridHolder holder;

    LoginCheckCallback(ChannelGridHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onServiceReady(ServiceManager serviceManager) {
        IAccountService service = serviceManager.getService(IAccountService.class);
        // A RemoteException from either call is swallowed, and nothing further happens here.
        try {
            boolean logined = service.isLogined();
            if(logined){
                holder.openVideoList();
            } else {
                holder.performLogin(service);
            }
        } catch (RemoteException e) {
            // ignore
        }
    }
}
