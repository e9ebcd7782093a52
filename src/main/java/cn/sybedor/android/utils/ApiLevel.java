package cn.sybedor.android.utils;

import android.os.Build;

/**
 * The API level of the running platform.
 */
public final class ApiLevel {

    private ApiLevel() {
    }

    public static int get() {
        return Build.VERSION.SDK_INT;
    }

}
