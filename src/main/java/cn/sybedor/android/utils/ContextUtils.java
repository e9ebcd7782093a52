package cn.sybedor.android.utils;

import android.content.Context;

/**
 * Holds the application context for the library.
 */
public final class ContextUtils {

    private static Context appContext;

    private ContextUtils() {
    }

    /**
     * Keeps the application context of the given one, so no activity is held.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

}
