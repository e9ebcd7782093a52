package com.cyvolio.offlinereader.service;

import android.content.Intent;
import android.os.IBinder;

/**
 * A sub-service hosted by VideoService. VideoService creates it, calls onCreate and then onStart,
 * and onDestroy when it stops.
 */
public interface IKscService {

    /**
     * The binder that IServiceManager.getService returns for this sub-service, or null.
     */
    IBinder getBinder();

    long needKeepService();

    void onCreate();

    void onStart();

    void onDestroy();

    /**
     * An intent started on VideoService that is not one of its events.
     */
    void onReceiveAction(Intent intent);

    /**
     * Called after every listener has received an event this sub-service sent.
     */
    void onEventSent(Intent event);

    /**
     * An event this sub-service registered for. sender is null for events of VideoService itself.
     */
    void onReceiveEvent(IKscService sender, Intent event);
}
