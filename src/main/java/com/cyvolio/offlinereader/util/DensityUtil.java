package com.cyvolio.offlinereader.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics and dp to pixel conversion. dipToPx, dip2px and dpToPx are the same
 * conversion, rounded to the nearest pixel.
 */
public final class DensityUtil {

    private DensityUtil() {}

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }
}
