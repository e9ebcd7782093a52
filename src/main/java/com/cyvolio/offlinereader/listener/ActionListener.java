package com.cyvolio.offlinereader.listener;

/**
 * Callback with no arguments, invoked to signal completion.
 */
public interface ActionListener {
    void onDone();

    void onPaused();
}
