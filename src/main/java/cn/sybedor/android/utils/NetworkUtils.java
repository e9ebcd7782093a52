package cn.sybedor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The ConnectivityManager.TYPE_* of the connected active network (1 is Wi-Fi), or -1 when
     * none is connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

}
