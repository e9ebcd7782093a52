package com.cyvolio.offlinereader.util.cache;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

/**
 * Cached bitmap with the facts of its decode. matchesSize and matchesRequest answer true when the
 * bitmap does NOT satisfy the requested size, so the caller decodes again.
 */
class BitmapEntry extends CacheValue<Bitmap> {

    int width;
    int height;
    boolean nativeAlloc;
    /**
     * Set from ThumbLoader.supportsSize for the decoded size.
     */
    boolean thumbSize;
    int sampleSize;

    boolean matchesRequest(ImageRequest request) {
        return matchesSize(request.width, request.height, request.scaleType);
    }

    /**
     * A bitmap decoded at full size (sample size 1) satisfies every request, since a new decode
     * gives nothing larger. A subsampled one is too small when a full-size bitmap is wanted (both
     * sizes 0 or less), or, for the fit and inside types, when neither side reaches the box, or,
     * for crop and XY, when either side falls short of it. A size of 0 or less sets no bound on
     * that side.
     */
    boolean matchesSize(int reqWidth, int reqHeight, ScaleType scaleType) {
        if (value == null) return true;
        if (sampleSize <= 1) return false;
        if (reqWidth <= 0 && reqHeight <= 0) return true;
        switch (scaleType) {
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return !((reqWidth > 0 && width >= reqWidth) || (reqHeight > 0 && height >= reqHeight));
            case CENTER_CROP:
            case FIT_XY:
                return (reqWidth > 0 && width < reqWidth) || (reqHeight > 0 && height < reqHeight);
            default:
                return false;
        }
    }
}
