/*
 * Loader callback that forwards each loaded file to ImageCache.postFileLoaded, which reposts it to
 * the worker thread for decoding.
 */
package com.cyvolio.offlinereader.util.cache;

import java.io.File;

final class FileLoadListener implements ImageLoadListener<ImageRequest, File> {

    final ImageCache owner;

    FileLoadListener(ImageCache owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(ImageRequest data, File result) {
        this.owner.postFileLoaded(data, result);
    }
}
