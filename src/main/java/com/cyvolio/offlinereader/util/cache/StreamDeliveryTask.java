/*
 * Runnable run on the cache's worker thread that decodes a loaded stream through
 * ImageCache.loadFromStream, then closes the stream quietly, even when decoding throws or the
 * request was dropped.
 */
package com.cyvolio.offlinereader.util.cache;

import cn.sybedor.android.utils.IoUtils;

import java.io.InputStream;

final class StreamDeliveryTask implements Runnable {

    final ImageCache owner;
    private final InputStream stream;
    private final ImageRequest request;

    StreamDeliveryTask(ImageCache owner, InputStream stream, ImageRequest request) {
        this.owner = owner;
        this.stream = stream;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            this.owner.loadFromStream(request, stream);
        } finally {
            IoUtils.closeQuietly("ImageCache", stream);
        }
    }

}
