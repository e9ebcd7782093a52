package com.cyvolio.offlinereader.listener;

import com.cyvolio.offlinereader.service.video.Video;

/**
 * Asked to play a Video full screen, from its local file or else from its address.
 */
public interface FullScreenListener {
    void onFullScreen(Video video, boolean isLocalFile);
}
