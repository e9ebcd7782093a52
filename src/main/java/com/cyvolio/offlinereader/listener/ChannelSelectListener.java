package com.cyvolio.offlinereader.listener;

import java.util.ArrayList;

/**
 * Callback that receives the ids of the channels the user selected.
 */
public interface ChannelSelectListener {
    void onChannelsSelected(ArrayList<String> channelIds);
}
