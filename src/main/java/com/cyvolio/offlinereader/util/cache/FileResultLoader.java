package com.cyvolio.offlinereader.util.cache;

import java.io.File;

/**
 * Loader that yields a local File instead of a stream.
 */
public interface FileResultLoader extends ThumbLoader {

    /**
     * 加载指定的文件，并在完成后通过回调返回结果。加载失败时回调的结果为 NULL。
     * 
     * @param request
     *            发起加载的请求。
     * @param listener
     *            加载过程的监听回调。
     */
    public void loadFile(ImageRequest request,
            ImageLoadListener<ImageRequest, File> listener);

}
