package com.cyvolio.offlinereader.listener;

/**
 * Callback reporting whether an operation succeeded, plus a message.
 */
public interface ResultListener {
    void onResult(boolean success, String msg);
}
