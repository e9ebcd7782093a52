package com.cyvolio.offlinereader.listener;

/**
 * Single-method callback that receives a View visibility constant.
 */
public interface VisibilityListener {
    void onVisibilityChanged(int visibility);
}
