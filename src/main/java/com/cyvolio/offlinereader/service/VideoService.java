/*
 * Runs the app's background sub-services inside one Android service. onCreate works out the
 * configured names with their dependencies and builds each sub-service by reflection. It then
 * calls onCreate on all of them and onStart on all of them, and onDestroy later runs in reverse.
 * Sub-services talk through sendEvent, which calls the listeners registered for an action on the
 * sender's thread; system broadcasts and start intents enter the same bus. Clients bind and get
 * mBinder, which maps a name to that sub-service's own binder.
 */
package com.cyvolio.offlinereader.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.offlinereader.provider.SubProvider;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.service.account.AccountService;
import com.cyvolio.offlinereader.service.aidl.IServiceManager;
import com.cyvolio.offlinereader.service.channel.ChannelService;
import com.cyvolio.offlinereader.service.thumb.ThumbService;
import com.cyvolio.offlinereader.service.trans.DownloadService;
import com.cyvolio.offlinereader.service.trans.IDownloadServiceDef;
import com.cyvolio.offlinereader.service.video.VideoInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hosts the sub-services named by the configuration and connects them: an event bus between them,
 * a shared API looper, and one IServiceManager binder through which clients reach each
 * sub-service's own binder.
 */
public class VideoService extends Service implements ServiceDefines, IDownloadServiceDef {

    /**
     * Each sub-service class has a constructor (VideoService) and the statics getDepends() and,
     * when it owns tables, createProvider(XLProvider, String). Names without a class are skipped.
     */
    private static final Map<String, Class<? extends IKscService>> SERVICE_CLASSES =
            new HashMap<String, Class<? extends IKscService>>();

    static {
        // These keys are the names that the configuration and getDepends use; ServiceManager asks
        // for "account", "channel", "video" and "thumb" by the same strings.
        SERVICE_CLASSES.put("account", AccountService.class);
        SERVICE_CLASSES.put("channel", ChannelService.class);
        SERVICE_CLASSES.put("video", VideoInfoService.class);
        SERVICE_CLASSES.put("download", DownloadService.class);
        SERVICE_CLASSES.put("thumb", ThumbService.class);
    }

    /** Sub-services by name, in creation order. */
    private final LinkedHashMap<String, IKscService> mServices = new LinkedHashMap<String, IKscService>();

    /**
     * Listeners per event action. The concurrent map and copy-on-write lists let sendEvent iterate
     * on any thread while other threads register or unregister.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<IKscService>> mListeners =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<IKscService>>();

    /**
     * Started at the top of onCreate and quit in onDestroy; getApiLooper is only usable between
     * the two.
     */
    private HandlerThread mApiThread;

    private final IServiceManager.Stub mBinder = new IServiceManager.Stub() {

        @Override
        public IBinder getService(String name) {
            // An unknown name and a sub-service whose getBinder returns null both give the client
            // null.
            IKscService service = getSubService(name);
            return service == null ? null : service.getBinder();
        }

        /**
         * Sub-services are created by VideoService alone, so this does nothing.
         */
        @Override
        public void addService(String name, IBinder service) {
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity filter and the media filter are registered, so any other
            // action here is a mount or an unmount.
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                sendEvent(null, new Intent(EVENT_CONNECTIVITY_CHANGE));
            } else {
                sendEvent(null, new Intent(EVENT_MOUNTED_STATE_CHANGED));
            }
        }
    };

    /**
     * Names of the configured sub-services that have a class, each after the services it depends
     * on.
     */
    public static Collection<String> getRequireServices(Context context) {
        // The set keeps insertion order and drops repeats, so dependencies come first and a name
        // listed twice appears once. For example, if the video class's getDepends returned
        // {"account"}, a configuration of {"video", "account"} yields [account, video].
        LinkedHashSet<String> ordered = new LinkedHashSet<String>();
        for (String name : ConfigFactory.getConfig(context).getRequireServices()) {
            addWithDepends(name, ordered);
        }
        return ordered;
    }

    private static void addWithDepends(String name, LinkedHashSet<String> ordered) {
        Class<? extends IKscService> cls = SERVICE_CLASSES.get(name);
        if (cls == null || ordered.contains(name)) {
            return;
        }
        // A class without getDepends gives null here and counts as having no dependencies.
        String[] depends = (String[]) invokeStatic(cls, "getDepends", new Class<?>[0]);
        if (depends != null) {
            for (String depend : depends) {
                addWithDepends(depend, ordered);
            }
        }
        // The name is added only after its dependencies, and this order fixes the creation,
        // onCreate and onStart order.
        ordered.add(name);
    }

    /**
     * The sub-providers of the named sub-service, or null when it has none.
     */
    @SuppressWarnings("unchecked")
    public static Collection<SubProvider<XLProvider>> getSubProvider(String name, XLProvider parent,
            String authority) {
        Class<? extends IKscService> cls = SERVICE_CLASSES.get(name);
        if (cls == null) {
            return null;
        }
        // Null when the class has no createProvider method, the same as for an unknown name.
        return (Collection<SubProvider<XLProvider>>) invokeStatic(cls, "createProvider",
                new Class<?>[] { XLProvider.class, String.class }, parent, authority);
    }

    /**
     * Calls a static method of a sub-service class; null when the class has no such method.
     */
    private static Object invokeStatic(Class<?> cls, String method, Class<?>[] types, Object... args) {
        try {
            // A null receiver is passed because the methods are static. An exception thrown inside
            // the method arrives as InvocationTargetException and is wrapped below.
            return cls.getMethod(method, types).invoke(null, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't call " + cls.getName() + "." + method, e);
        }
    }

    /**
     * The looper on which the sub-services run their API calls.
     */
    public Looper getApiLooper() {
        return mApiThread.getLooper();
    }

    public IKscService getSubService(String name) {
        return mServices.get(name);
    }

    public void registerEventListener(String event, IKscService listener) {
        CopyOnWriteArrayList<IKscService> listeners = mListeners.get(event);
        if (listeners == null) {
            // Calling putIfAbsent and then get means two threads registering the same new event
            // end up sharing one list; addIfAbsent makes a second registration harmless.
            mListeners.putIfAbsent(event, new CopyOnWriteArrayList<IKscService>());
            listeners = mListeners.get(event);
        }
        listeners.addIfAbsent(listener);
    }

    public void unregisterEventListener(String event, IKscService listener) {
        List<IKscService> listeners = mListeners.get(event);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Delivers the event on the calling thread to every listener of its action, then tells the
     * sender. sender may be null.
     */
    public void sendEvent(IKscService sender, Intent event) {
        // The loop walks a snapshot of the copy-on-write list, so a listener may unregister during
        // delivery without breaking it. When there are no listeners, only the sender is told.
        List<IKscService> listeners = mListeners.get(event.getAction());
        if (listeners != null) {
            for (IKscService listener : listeners) {
                listener.onReceiveEvent(sender, event);
            }
        }
        if (sender != null) {
            sender.onEventSent(event);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The API thread starts before any sub-service is constructed, so constructors and
        // onCreate can already use getApiLooper.
        mApiThread = new HandlerThread("Service - API");
        mApiThread.start();
        for (String name : getRequireServices(this)) {
            try {
                // getRequireServices yields only names that have a class, so the lookup is not
                // null here. Every sub-service is built before any onCreate runs, so each onCreate
                // can find the others through getSubService.
                mServices.put(name, SERVICE_CLASSES.get(name).getConstructor(VideoService.class)
                        .newInstance(this));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Can't create service " + name, e);
            }
        }
        for (IKscService service : mServices.values()) {
            service.onCreate();
        }
        for (IKscService service : mServices.values()) {
            service.onStart();
        }
        // The receivers are registered last, so system events reach the sub-services only once all
        // of them have started.
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount broadcasts carry a file: URI, and a filter without a data scheme would not match
        // them.
        media.addDataScheme("file");
        registerReceiver(mReceiver, media);
    }

    /**
     * The video events of VideoProvider go to the event bus; any other action goes to every
     * sub-service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, which is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, EVENT_ADD_VIDEO) || TextUtils.equals(action, EVENT_DELETE_VIDEO)
                    || TextUtils.equals(action, EVENT_UPDATE_VIDEO)) {
                sendEvent(null, intent);
            } else {
                for (IKscService service : mServices.values()) {
                    service.onReceiveAction(intent);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so no broadcast event reaches a sub-service while it
        // is being torn down.
        unregisterReceiver(mReceiver);
        ArrayList<IKscService> services = new ArrayList<IKscService>(mServices.values());
        // Sub-services are destroyed in reverse creation order, so each one goes before those it
        // depends on.
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).onDestroy();
        }
        // The looper is quit only after every sub-service's onDestroy has run, so it keeps running
        // while they shut down; messages still in its queue are then dropped.
        mApiThread.quit();
        super.onDestroy();
    }

    /**
     * A Handler running on its own thread, named at construction.
     */
    public static class CommonHandler extends Handler {

        public CommonHandler(String threadName) {
            super(startThread(threadName));
        }

        /**
         * getLooper blocks until the new thread has prepared its looper, so the Handler is never
         * built on a null looper.
         */
        private static Looper startThread(String name) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            return thread.getLooper();
        }
    }
}
