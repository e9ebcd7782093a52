package com.cyvolio.offlinereader.listener;

/**
 * Callback told the id of a video whose play has finished.
 */
public interface PlayFinishedListener {
    void onPlayFinished(String videoId);
}
