/*
 * Checks the push pieces under Robolectric. The application must have queued a start of
 * PushService, the service must return START_STICKY, and a broadcast with the push SDK's receive
 * action must reach the receiver, which logs the message. Connectivity broadcasts reporting Wi-Fi
 * state must schedule or cancel a delayed notify task. The main looper's clock moves only when
 * idle advances it, so every delay is driven explicitly and each result is read from the last log
 * line under a tag.
 */
package com.cyvolio.offlinereader.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

/** The push job: the app starts PushService, the receiver gets pushed messages, Wi-Fi is watched. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void appStartsPushServiceThatReceivesMessagesAndWatchesWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // The application started it; the host creates it.
        Intent started;
        // Started services come off a queue, so the loop skips other services until PushService;
        // if none is queued, started becomes null and the test fails there.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!PushService.class.getName().equals(started.getComponent().getClassName()));
        // The service is built from the intent the application sent, and onStartCommand is called
        // by hand with start id 1.
        PushService service = Robolectric.buildService(PushService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));

        // The push SDK broadcasts by action to the app's package.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(app.getPackageName()).putExtra("content", "新视频"));
        // idle(0) runs pending main-looper work, including the broadcast delivery, without moving
        // the clock.
        idle(0);
        assertEquals("onReceiveMessageMiPushMessage{content=新视频}", lastLog("MiPushReceiver"));

        // Wi-Fi back within the delay cancels the task; Wi-Fi down for the delay runs it.
        wifi(app, false);
        // Wi-Fi down for 3000 ms and then back, followed by 5000 ms more, must log a cancel. A
        // later drop must notify within 5000 ms, so the delay is over 3000 and at most 5000 ms.
        idle(3000);
        wifi(app, true);
        idle(5000);
        assertEquals("Wifi enable, cancel task......", lastLog("ReaderPushService"));
        wifi(app, false);
        idle(5000);
        assertEquals("Start to notify******", lastLog("ReaderPushService"));
    }

    @Test
    public void aDeviceWithNoWifiInfoCountsAsWifiDown() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushService.class).create();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo for TYPE_WIFI models a device that reports no Wi-Fi info at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(5000);
        assertEquals("Start to notify******", lastLog("ReaderPushService"));
    }

    private static void wifi(Application app, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, type, subtype 0, available, and connected, so connected
        // and disconnected differ in both state and flag.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Fails with the tag's name when nothing was logged, rather than with an index error.
        assertTrue(tag + " logged nothing", !logs.isEmpty());
        return logs.get(logs.size() - 1).msg;
    }
}
