package com.cyvolio.offlinereader.listener;

/**
 * Callback asking to delete a row's video (at once, or after a countdown once its play finished)
 * or, with delete false, to keep it.
 */
public interface StatusListener {
    void onStatusChanged(boolean delete, boolean playFinished, String videoId);
}
