package com.cyvolio.offlinereader.listener;

/**
 * Callback that receives a single string value.
 */
public interface StringListener {
    void onTextChanged(String text);
}
