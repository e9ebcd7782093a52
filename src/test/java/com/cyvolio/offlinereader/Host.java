package com.cyvolio.offlinereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.aidl.IAccountService;
import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * The host's part of running the app under Robolectric, which neither starts nor binds services
 * by itself: it creates VideoService, answers ServiceManager's binding with its binder, hands the
 * intents recorded by startService to onStartCommand, and puts the device on Wi-Fi.
 */
public final class Host {

    private static final long TIMEOUT = 20000;

    private static ServiceController<VideoService> sController;
    private static int sStartId;

    private Host() {
    }

    /**
     * Starts the API stand-in and points the app's setting at it, puts the device on a connected
     * Wi-Fi network, creates VideoService and connects every ServiceManager of the application
     * (those bound already and those bound later) to it. Returns the stand-in's base address.
     */
    public static String startVideoService() throws IOException {
        String base = ApiServer.start();
        ShadowSystemProperties.override(ReaderApi.KEY_API_URL, base);
        Application app = RuntimeEnvironment.getApplication();
        connectWifi(app);
        sController = Robolectric.buildService(VideoService.class).create();
        VideoService service = sController.get();
        ComponentName name = new ComponentName(app, VideoService.class);
        IBinder binder = service.onBind(new Intent(app, VideoService.class));
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindService(name, binder);
        for (ServiceConnection connection : shadowApp.getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
        return base;
    }

    /**
     * Destroys VideoService and waits for the API call in progress, if any, to end.
     */
    public static void stopVideoService() {
        if (sController != null) {
            Thread api = sController.get().getApiLooper().getThread();
            sController.destroy();
            sController = null;
            try {
                api.join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * One turn of the host: the intents startService recorded for VideoService go to its
     * onStartCommand, then the main looper runs what is due.
     */
    public static void pump() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (sController != null && component != null
                    && VideoService.class.getName().equals(component.getClassName())) {
                sController.get().onStartCommand(intent, 0, ++sStartId);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pumps until done is true; fails after timeoutMillis.
     */
    public static void waitFor(String what, long timeoutMillis, BooleanSupplier done)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            pump();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** A service as the UI gets it: from callAfterReady of the application's ServiceManager. */
    public static <T> T service(final Class<T> cls) throws InterruptedException {
        final AtomicReference<T> ref = new AtomicReference<T>();
        ReaderApplication.getInstance().getServiceManager().callAfterReady(sm -> ref.set(sm.getService(cls)));
        waitFor(cls.getSimpleName(), TIMEOUT, () -> ref.get() != null);
        return ref.get();
    }

    /** Logs in through the account service; the login also fetches the channels. */
    public static Result login() throws Exception {
        final AtomicReference<Result> done = new AtomicReference<Result>();
        service(IAccountService.class).login(new ICallback.Stub() {
            @Override
            public void done(Result result) {
                done.set(result);
            }
        });
        waitFor("the login", TIMEOUT, () -> done.get() != null);
        return done.get();
    }

    public static int count(Uri uri, String where, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static void connectWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }
}
