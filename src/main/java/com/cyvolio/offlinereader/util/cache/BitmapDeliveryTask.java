package com.cyvolio.offlinereader.util.cache;

import android.graphics.Bitmap;

/**
 * Posted to the main thread to hand a result, or null, to the request's listener.
 */
final class BitmapDeliveryTask implements Runnable {

    private final ImageRequest request;
    private final Bitmap bitmap;

    BitmapDeliveryTask(ImageCache owner, ImageRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ImageCache.notifyListener(request, bitmap);
    }

}
