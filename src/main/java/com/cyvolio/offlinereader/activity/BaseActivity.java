/*
 * Base activity for the app's screens. Between onCreate and onDestroy it keeps a
 * FinishActivityReceiver registered for ACTION_FINISH_ACTIVITY on the local broadcast manager. It
 * reports pause and resume to the analytics agent and logs a JSON device description at creation.
 * Subclasses send background work through postTask, which wraps it in an ActivityTask handed to
 * ServiceCaller, and override the empty onTaskResult hook.
 */
package com.cyvolio.offlinereader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.util.AppConstants;
import com.cyvolio.offlinereader.util.Cancellable;
import com.cyvolio.offlinereader.util.Logger;
import com.cyvolio.offlinereader.util.ServiceCaller;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements AppConstants, Cancellable {

    protected BroadcastReceiver finishReceiver;

    protected LocalBroadcastManager localBroadcastManager;

    public static final String ACTION_FINISH_ACTIVITY = "action_finish_activity";

    /**
     * Builds a JSON string with "mac" and "device_id". device_id starts as the telephony id, then
     * falls back to the MAC address and then to Settings.Secure.ANDROID_ID, each time the previous
     * value is null or empty. Any exception, for example from a missing permission, is printed and
     * null is returned.
     */
    public static String getDeviceInfo(Context context) {
        String strDeviceInfo = null;
        try {
            JSONObject json = new JSONObject();

            String device_id = null;
            TelephonyManager tm = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            strDeviceInfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strDeviceInfo;
    }

    public void onTaskResult(int taskId, ServiceCaller caller, Object... params) {
    }

    protected void postTask(int taskId, Object... params) {
        ServiceCaller.callWhenReady(new ActivityTask(this, taskId, params));
    }

    /**
     * The receiver is registered before super.onCreate, and onDestroy unregisters this same
     * instance.
     */
    protected void onCreate(Bundle savedInstanceState) {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH_ACTIVITY);
        finishReceiver = new FinishActivityReceiver(this);
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);

        String deviceInfo = getDeviceInfo(this);
        Logger.debug("DeviceInfo", deviceInfo);

        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
