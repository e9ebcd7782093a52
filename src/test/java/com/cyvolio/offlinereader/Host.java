package com.cyvolio.offlinereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.cyvolio.offlinereader.service.VideoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, which neither starts nor binds services
 * by itself: it creates VideoService, answers ServiceManager's binding with its binder, hands the
 * intents recorded by startService to onStartCommand, and puts the device on Wi-Fi.
 */
public final class Host {

    private static ServiceController<VideoService> sController;
    private static int sStartId;

    private Host() {
    }

    /**
     * Puts the device on a connected Wi-Fi network, creates VideoService and connects every
     * ServiceManager of the application (those bound already and those bound later) to it.
     */
    public static VideoService startVideoService() {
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
        return service;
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

    private static void connectWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }
}
