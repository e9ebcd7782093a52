/*
 * Loader for http-scheme URIs that gets a file from the application's service manager instead of
 * reading it itself. loadFile passes the request to loadOnService. That method wraps the request
 * in a ServiceLoadTask, keyed by the full URI string, and queues it with callAfterReady, so the
 * listener is answered later. registerUris claims one code and maps the base URI's authority at
 * depths 1 to 256. supportsSize always returns false, and cache keys strip the query and fragment.
 */
package com.cyvolio.offlinereader.util.cache;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.cyvolio.offlinereader.app.XLApplication;

import cn.sybedor.android.log.Logger;

import java.io.File;

/**
 * 头像加载器。
 */
public class VideoThumbLoader implements FileResultLoader {

    private static final String TAG = "KscProtraitLoader";

    private static final Uri BASE_URI = Uri.parse("http://");
    private static final String THUMB_DIR = "video_thumb";

    private Context context;

    /**
     * Offset added to startCode in registerUris, which claims exactly one code.
     */
    private final int primaryCode = 0;
    private final int secondaryCode = 1;
    
    private final UriMatcher matcher;

    public VideoThumbLoader(Context context) {
        this.context = context;
        this.matcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    private void loadOnService(ImageRequest request, ImageLoadListener<ImageRequest, File> listener) {
        try {
            // request and its URI must be non-null. Otherwise the exception is caught below and
            // only logged, and the listener is never called.
            final String localId = request.uri.toString();
            // The application context must be an XLApplication. Otherwise the cast fails and the
            // load is dropped in the same way.
            final XLApplication app = (XLApplication)
                    context.getApplicationContext();
            app.getServiceManager().callAfterReady(new ServiceLoadTask(this, request, listener, localId));
        } catch (Exception e) {
            Logger.debug(TAG, "Failed call load to service.");
        }
    }

    @Override
    public int registerUris(UriMatcher matcher, int startCode) {
        int code = startCode + primaryCode;
        String authority = BASE_URI.getAuthority();
        StringBuilder path = new StringBuilder("*");

        for (int i = 0; i <= 0xFF; i ++) {
            matcher.addURI(authority, path.toString(), code);
            path.append("/*");
        }

        return 1;
    }

    @Override
    public String getCacheKey(Uri loadUri) {
        return null != loadUri ? loadUri.buildUpon().query(null)
                .fragment(null).build().toString() : null;
    }

    @Override
    public void loadFile(ImageRequest request,
                             ImageLoadListener<ImageRequest, File> listener) {
        if (listener != null) {
            loadOnService(request, listener);
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public boolean supportsSize(ImageRequest request, int w, int h) {
        return false;
    }

    @Override
    public String getScheme() {
        return BASE_URI.getScheme();
    }

}
