/*
 * Image-load listener that passes a video's loaded cover bitmap, along with the video, to
 * VideoNotifyObserver.showNotification. queryAndNotify hands one to ImageCache.requestBitmap with
 * each cover request.
 */
package com.cyvolio.offlinereader.notify;

import android.graphics.Bitmap;
import android.net.Uri;

import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.cache.ImageLoadListener;

class ThumbnailCallback implements ImageLoadListener<Uri, Bitmap> {

    private final Video video;
    final VideoNotifyObserver observer;

    ThumbnailCallback(VideoNotifyObserver observer, Video video) {
        this.observer = observer;
        this.video = video;
    }

    @Override
    public void onLoaded(Uri key, Bitmap result) {
        observer.showNotification(video, result);
    }

}
