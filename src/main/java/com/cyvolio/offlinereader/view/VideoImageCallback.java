/*
 * Sets a loaded bitmap as the video view's cover image. A null bitmap leaves the current cover
 * unchanged, and the uri is not used.
 */
package com.cyvolio.offlinereader.view;

import android.graphics.Bitmap;
import android.net.Uri;

import com.cyvolio.offlinereader.util.cache.ImageLoadListener;

class VideoImageCallback implements ImageLoadListener<Uri, Bitmap> {

    final XLVideoViewWithController videoView;

    VideoImageCallback(XLVideoViewWithController view) {

        videoView = view;
    }

    @Override
    public void onLoaded(Uri uri, Bitmap bitmap) {
        if (bitmap != null) {
            videoView.coverImage.setImageBitmap(bitmap);
        }
    }

}
