/*
 * Caches the title view of a ChannelListAdapter section header, kept as that row view's tag.
 */
package com.cyvolio.offlinereader.adapter;

import android.widget.TextView;

class HeaderViewHolder {

    final ChannelListAdapter owner;

    // 标题
    TextView titleView;

    HeaderViewHolder(ChannelListAdapter owner) {
        this.owner = owner;
    }
}
