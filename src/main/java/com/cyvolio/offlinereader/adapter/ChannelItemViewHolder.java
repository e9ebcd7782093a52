/*
 * Caches the widgets of one ChannelListAdapter channel row, plus the icon URL that onLoaded
 * compares against before giving this row a finished bitmap.
 */
package com.cyvolio.offlinereader.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ChannelItemViewHolder {

    final ChannelListAdapter owner;

    // icon图标
    ImageView icon;

    // 名称
    TextView name;

    // 可以开关的角标
    ImageButton toggleButton;

    // 描述信息
    TextView description;

    String iconUrl;

    ChannelItemViewHolder(ChannelListAdapter owner) {
        this.owner = owner;
    }
}
