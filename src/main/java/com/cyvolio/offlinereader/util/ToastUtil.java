package com.cyvolio.offlinereader.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts, one at a time: a new toast replaces the last one, and cancel hides it.
 */
public final class ToastUtil {

    private static Toast lastToast;

    private ToastUtil() {}

    public static void show(Context context, String text) {
        show(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public static void show(Context context, int resId) {
        show(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
    }

    /**
     * A message the user should read: shown for the long duration.
     */
    public static void showMessage(Context context, int resId) {
        show(Toast.makeText(context, resId, Toast.LENGTH_LONG));
    }

    public static void cancel() {
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    private static void show(Toast toast) {
        cancel();
        lastToast = toast;
        toast.show();
    }
}
