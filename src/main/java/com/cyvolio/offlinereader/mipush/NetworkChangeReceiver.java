/*
 * Watches network broadcasts for PushService and keeps its wifiConnected flag in step with the
 * Wi-Fi link. Losing Wi-Fi schedules the delayed notify task, and regaining it cancels any task
 * still pending.
 */
package com.cyvolio.offlinereader.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {
    final PushService pushService;

    NetworkChangeReceiver(PushService pushService) {
        super();
        this.pushService = pushService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null when there is no Wi-Fi network info, and that case counts
        // as disconnected.
        boolean isWifiConnected = networkInfo != null && networkInfo.isConnected();
        if (!isWifiConnected) {
            // This fires only on the change from connected to disconnected, so repeated
            // disconnected broadcasts do not post the task again.
            if (isWifiConnected != pushService.wifiConnected) {
                pushService.scheduleNotify();
            }
            pushService.wifiConnected = false;
        } else {
            pushService.cancelNotify();
            pushService.wifiConnected = true;
        }

    }

}
