package com.cyvolio.offlinereader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 专门用于频道显示的Holder，便于管理成员变量
 */
class SimpleChannelViewHolder {

    final ChannelSimpleAdapter owner;

    ImageView icon;

    TextView name;

    /**
     * URL of the icon this row currently waits for. onLoaded matches against it.
     */
    String iconUrl;

    SimpleChannelViewHolder(ChannelSimpleAdapter owner) {
        this.owner = owner;
    }

}
