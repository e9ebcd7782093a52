/*
 * Opens a preference file by name in private mode with the multi-process flag, which makes
 * getSharedPreferences recheck the file for changes other processes made.
 */
package cn.sybedor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named preferences that every process of the app shares.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

}
