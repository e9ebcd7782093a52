package com.cyvolio.offlinereader.listener;

/**
 * Single-method callback that receives an int index.
 */
public interface IntListener {
    void onIndexChanged(int index);
}
