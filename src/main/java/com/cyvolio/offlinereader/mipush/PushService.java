/*
 * Sticky service that registers a NetworkChangeReceiver for Wi-Fi and connectivity broadcasts when
 * created and unregisters it when destroyed. The receiver calls scheduleNotify or cancelNotify,
 * which post or remove one shared PushNotifyTask on a Handler. The wifiConnected flag is shared
 * with the receiver, which reads and writes it to spot changes in state.
 */
package com.cyvolio.offlinereader.mipush;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

import com.cyvolio.offlinereader.util.AppLog;

public class PushService extends Service {
    private static final String TAG = "ReaderPushService";
    private static final int POST_DELAY_MILLIS = 5000;// 5 seconds later
    private PushNotifyTask notifyTask = null;
    /**
     * Starts true, so the first disconnected broadcast counts as a change and schedules the task.
     */
    boolean wifiConnected = true;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so the
     * task runs on that thread.
     */
    private Handler handler = new Handler();
    private NetworkChangeReceiver networkReceiver;

    public PendingIntent getPendingIntent() {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerWifiReceiver();
    }

    private void registerWifiReceiver() {
        AppLog.debug(TAG, "PushService init.");
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver field is set only there.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and registers the receiver again.
        return START_STICKY;
    }

    /**
     * Creates the task lazily and keeps it, so removeCallbacks matches the same Runnable that
     * postDelayed queued.
     */
    private PushNotifyTask getNotifyTask() {
        if (notifyTask == null) {
            notifyTask = new PushNotifyTask(this);
        }
        return notifyTask;
    }

    public void scheduleNotify() {
        AppLog.debug(TAG, "Wifi enable, post task after three minutes......");
        // POST_DELAY_MILLIS is 5000, so the task runs five seconds after this call.
        handler.postDelayed(getNotifyTask(), POST_DELAY_MILLIS);
    }

    public void cancelNotify() {
        AppLog.debug(TAG, "Wifi enable, cancel task......");
        handler.removeCallbacks(getNotifyTask());
    }

}
