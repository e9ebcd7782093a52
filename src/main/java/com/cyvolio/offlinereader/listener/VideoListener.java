package com.cyvolio.offlinereader.listener;

import com.cyvolio.offlinereader.service.video.Video;

/**
 * Callback receiving a Video together with a failure flag.
 */
public interface VideoListener {
    void onVideoChanged(Video video, boolean isFailed);
}
