/*
 * Loader callback that forwards each loaded InputStream to ImageCache.postStreamLoaded, which
 * queues a StreamDeliveryTask on the worker thread.
 */
package com.cyvolio.offlinereader.util.cache;

import java.io.InputStream;

final class StreamLoadListener implements ImageLoadListener<ImageRequest, InputStream> {

    final ImageCache owner;

    StreamLoadListener(ImageCache owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(ImageRequest data, InputStream result) {
        this.owner.postStreamLoaded(data, result);
    }

}
