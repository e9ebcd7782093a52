package com.cyvolio.offlinereader.util.cache;

import java.io.InputStream;

/**
 * Loader that yields a stream of the encoded image instead of a File.
 */
public interface StreamLoader extends ThumbLoader {

    /**
     * Opens the image of the request and hands the stream, or null on failure, to the listener,
     * which then owns it.
     */
    void loadStream(ImageRequest request, ImageLoadListener<ImageRequest, InputStream> listener);
}
