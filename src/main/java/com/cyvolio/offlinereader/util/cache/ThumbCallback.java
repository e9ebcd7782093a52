/*
 * Binder callback that turns a service Result into a File for an image-load listener. done reads
 * the result as a path. An error, a null path, or a path that is not an existing regular file all
 * deliver null to the listener; otherwise the File is delivered.
 */
package com.cyvolio.offlinereader.util.cache;

import com.cyvolio.offlinereader.service.aidl.ICallback;
import com.cyvolio.offlinereader.service.aidl.Result;

import cn.sybedor.android.log.Logger;

import java.io.File;

class ThumbCallback extends ICallback.Stub {
    private static final String TAG = "KscProtraitLoader";

    final VideoThumbLoader loader;
    private final ImageRequest request;
    private final ImageLoadListener<ImageRequest, File> listener;

    public ThumbCallback(VideoThumbLoader loader,
                         ImageRequest request,
                         ImageLoadListener listener) {
        this.loader = loader;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void done(Result next) {
        // A result that is not a String throws ClassCastException here, before the listener is
        // told anything.
        String path = (String) next.getResult();
        Throwable err = next.getError();
        if (err != null || path == null) {
            // 故障
            Logger.debug(TAG, "Exception on call IAccountService.loadPortrait()",
                    err);
            listener.onLoaded(request, null);
        } else {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                listener.onLoaded(request, file);
            } else {
                Logger.debug(TAG, "File not exist: " + file);
                listener.onLoaded(request, null);
            }
        }
    }
}
