package com.cyvolio.offlinereader.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics and dp to pixel conversion, rounded to the nearest pixel.
 */
public final class DensityUtil {

    private DensityUtil() {}

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }
}
