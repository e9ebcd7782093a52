package com.cyvolio.offlinereader.listener;

/**
 * Told when the user starts or pauses playback in a video row.
 */
public interface PlayListener {
    void onPlayClicked();

    void onPaused();
}
