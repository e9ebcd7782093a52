/*
 * Abstract stream loader that opens the request URI through the application's ContentResolver and
 * hands the InputStream to the listener on the calling thread. The cache key is the URI's full
 * string, including the query, and every requested size is accepted. If opening fails, including a
 * null request, the error is logged and a null stream is delivered, so a non-null listener gets
 * exactly one onLoaded per call.
 */
package com.cyvolio.offlinereader.util.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import cn.sybedor.android.log.Logger;

import java.io.InputStream;

public abstract class ContentProviderLoader implements StreamLoader {
    private static final String TAG = "ContentProviderLoader";

    /**
     * constructor.
     * 
     * @param context
     *            context used to open the content streams.
     */
    public ContentProviderLoader(Context context) {
        this.context = context;
    }

    protected final Context context;

    @Override
    public String getCacheKey(Uri loadUri) {
        return loadUri == null ? null : loadUri.toString();
    }

    @Override
    public boolean supportsSize(ImageRequest request, int w, int h) {
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void loadStream(ImageRequest request,
            ImageLoadListener<ImageRequest, InputStream> listener) {
        if (listener != null) {
            InputStream input = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                input = resolver.openInputStream(request.uri);
            } catch (Throwable e) {
                Logger.debug(TAG, "Exception when load thumb for " + request.uri, e);
            }
            // The stream is not closed here, so the listener takes ownership of it and must close
            // it. Null means the open failed.
            listener.onLoaded(request, input);
        }
    }

}
