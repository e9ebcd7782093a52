package com.cyvolio.offlinereader.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.cyvolio.offlinereader.service.aidl.IAccountService;
import com.cyvolio.offlinereader.service.aidl.IChannelService;
import com.cyvolio.offlinereader.service.aidl.IServiceManager;
import com.cyvolio.offlinereader.service.aidl.IThumbService;
import com.cyvolio.offlinereader.service.aidl.IVideoService;

import java.util.ArrayList;

/**
 * Client side of VideoService: binds it on construction and hands out the AIDL interfaces of its
 * sub-services.
 */
public class ServiceManager {

    /**
     * Told when the binding to VideoService is made or lost.
     */
    public interface ServiceCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * Work to run on the main thread once VideoService is bound.
     */
    public interface Callback {
        void onServiceReady(ServiceManager serviceManager);
    }

    private final ServiceCallback mCallback;
    private final Handler mMainHandler;
    private final ArrayList<Callback> mPending = new ArrayList<Callback>();
    private IServiceManager mService;

    private final ServiceConnection mConnection = new ServiceConnection() {

        /**
         * Runs on the main thread. A connection without a binder leaves the manager waiting.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IServiceManager service = IServiceManager.Stub.asInterface(binder);
            if (service == null) {
                return;
            }
            ArrayList<Callback> pending;
            synchronized (ServiceManager.this) {
                mService = service;
                pending = new ArrayList<Callback>(mPending);
                mPending.clear();
                ServiceManager.this.notifyAll();
            }
            mCallback.onServiceConnected();
            for (Callback callback : pending) {
                callback.onServiceReady(ServiceManager.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (ServiceManager.this) {
                mService = null;
            }
            mCallback.onServiceDisconnected();
        }
    };

    public ServiceManager(Context context, ServiceCallback callback) {
        mCallback = callback;
        mMainHandler = new Handler(Looper.getMainLooper());
        context.bindService(new Intent(context, VideoService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs the callback on the main thread: at once when bound and called there, otherwise posted,
     * or queued until the binding is made.
     */
    public void callAfterReady(final Callback callback) {
        synchronized (this) {
            if (mService == null) {
                mPending.add(callback);
                return;
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onServiceReady(this);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onServiceReady(ServiceManager.this);
                }
            });
        }
    }

    /**
     * Blocks until VideoService is bound. The binding is made on the main thread, so this must be
     * called from another one.
     */
    public synchronized void waitReady() throws InterruptedException {
        while (mService == null) {
            wait();
        }
    }

    /**
     * The interface of the sub-service behind one of the AIDL interfaces, or null while unbound.
     */
    public <T> T getService(Class<T> cls) {
        if (cls == IAccountService.class) {
            return cls.cast(IAccountService.Stub.asInterface(getBinder("account")));
        } else if (cls == IChannelService.class) {
            return cls.cast(IChannelService.Stub.asInterface(getBinder("channel")));
        } else if (cls == IVideoService.class) {
            return cls.cast(IVideoService.Stub.asInterface(getBinder("video")));
        } else if (cls == IThumbService.class) {
            return cls.cast(IThumbService.Stub.asInterface(getBinder("thumb")));
        }
        throw new IllegalArgumentException("Unknown service " + cls.getName());
    }

    private IBinder getBinder(String name) {
        IServiceManager service;
        synchronized (this) {
            service = mService;
        }
        if (service == null) {
            return null;
        }
        try {
            return service.getService(name);
        } catch (RemoteException e) {
            return null;
        }
    }
}
