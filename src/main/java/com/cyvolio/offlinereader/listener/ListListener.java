package com.cyvolio.offlinereader.listener;

import java.util.ArrayList;

/**
 * Callback that receives the loaded items as an ArrayList of strings.
 */
public interface ListListener {
    void onListLoaded(ArrayList<String> items);
}
