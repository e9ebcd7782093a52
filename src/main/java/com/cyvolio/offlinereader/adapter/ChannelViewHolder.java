/*
 * Caches one ChannelCursorAdapter row's icon, name and container views, plus the icon URL that
 * onLoaded matches finished loads against.
 */
package com.cyvolio.offlinereader.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChannelViewHolder {

    final ChannelCursorAdapter owner;

    ImageView icon;

    TextView name;

    String iconUrl;

    RelativeLayout container;

    ChannelViewHolder(ChannelCursorAdapter owner) {
        this.owner = owner;
    }
}
