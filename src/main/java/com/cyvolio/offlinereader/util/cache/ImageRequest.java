package com.cyvolio.offlinereader.util.cache;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView.ScaleType;

/**
 * One image load. Equal by value (uri, size, scale type and listener), so the queue merges a
 * repeated request into one slot and cancelRequest finds it.
 */
public class ImageRequest {

    public final Uri uri;
    public final int width;
    public final int height;
    public final ScaleType scaleType;
    private final ImageLoadListener<Uri, Bitmap> listener;
    /**
     * Start time (elapsedRealtime) stamped when the request goes in flight.
     */
    long enqueueTime;

    public ImageRequest(Uri uri, int width, int height, ScaleType scaleType,
            ImageLoadListener<Uri, Bitmap> listener) {
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.listener = listener;
    }

    public ImageLoadListener<Uri, Bitmap> getListener() {
        return listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageRequest)) return false;
        ImageRequest other = (ImageRequest) o;
        return width == other.width && height == other.height && scaleType == other.scaleType
                && (uri == null ? other.uri == null : uri.equals(other.uri))
                && (listener == null ? other.listener == null : listener.equals(other.listener));
    }

    @Override
    public int hashCode() {
        int h = (uri == null) ? 0 : uri.hashCode();
        h = 31 * h + width;
        h = 31 * h + height;
        h = 31 * h + (scaleType == null ? 0 : scaleType.hashCode());
        return 31 * h + (listener == null ? 0 : listener.hashCode());
    }

    @Override
    public String toString() {
        return "ImageRequest[" + uri + " " + width + "x" + height + " " + scaleType + "]";
    }
}
