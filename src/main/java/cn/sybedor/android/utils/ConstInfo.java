/*
 * Maps each ConstKey to one fact about the device or app, read from the Context, the platform
 * build fields or a system service. get switches on the key and returns the fact as text, or null
 * when its source is missing or the package lookup fails. Nothing is cached, so each call reads
 * its fact afresh.
 */
package cn.sybedor.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * The device and app facts that reports carry.
 */
public final class ConstInfo {

    /**
     * The manifest meta-data that names the distribution channel.
     */
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";

    /**
     * Each constant is read by its own case in get; a constant without a case falls to the default
     * branch and gives null.
     */
    public enum ConstKey {
        APP_VERSION, APP_PACKAGE, DEVICE_ID, DEVICE_MODEL, SCREEN_SIZE, SDK_VERSION, OPERATORS,
        CHANNEL, PROCESS_NAME
    }

    private ConstInfo() {
    }

    /**
     * Null when the fact can't be had; reports then leave its key out.
     */
    public static String get(Context context, ConstKey key) {
        switch (key) {
            case APP_VERSION:
                // Looks up the app's own package with no extra flags; versionName may itself be
                // null when the manifest sets none.
                try {
                    return context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            case APP_PACKAGE:
                return context.getPackageName();
            case DEVICE_ID:
                return Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            case DEVICE_MODEL:
                return Build.MODEL;
            case SCREEN_SIZE:
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Width comes first, so display metrics of 1080 by 1920 pixels give "1080x1920".
                return dm.widthPixels + "x" + dm.heightPixels;
            case SDK_VERSION:
                return Build.VERSION.RELEASE;
            case OPERATORS:
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A missing telephony service gives null rather than an exception.
                return tm != null ? tm.getNetworkOperatorName() : null;
            case CHANNEL:
                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    // Any meta-data value type is taken and turned into text, so a number such as
                    // 1001 becomes "1001"; no meta-data bundle, or no such key, gives null.
                    Object channel = ai.metaData != null ? ai.metaData.get(CHANNEL_META_DATA) : null;
                    return channel != null ? channel.toString() : null;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            case PROCESS_NAME:
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am != null
                        ? am.getRunningAppProcesses() : null;
                if (processes != null) {
                    // The running app processes are searched for the one whose pid is this
                    // process's; no list or no match gives null.
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == pid) {
                            return process.processName;
                        }
                    }
                }
                return null;
            default:
                return null;
        }
    }

}
