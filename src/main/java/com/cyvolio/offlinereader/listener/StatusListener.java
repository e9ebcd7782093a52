package com.cyvolio.offlinereader.listener;

/**
 * Callback receiving two boolean flags and a text value.
 */
public interface StatusListener {
    void onStatusChanged(boolean first, boolean second, String text);
}
