/*
 * Runnable posted to the cache's worker handler that passes a loaded file and its request to
 * ImageCache.loadFromFile, so decoding runs on the worker thread.
 */
package com.cyvolio.offlinereader.util.cache;

import java.io.File;

final class FileDeliveryTask implements Runnable {

    final ImageCache owner;
    private final ImageRequest request;
    private final File file;

    FileDeliveryTask(ImageCache owner, ImageRequest request, File file) {
        this.owner = owner;
        this.request = request;
        this.file = file;
    }

    @Override
    public void run() {
        this.owner.loadFromFile(request, file);
    }

}
