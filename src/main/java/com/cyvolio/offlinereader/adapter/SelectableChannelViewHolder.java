/*
 * Caches one ChannelSelectCursorAdapter row: its cover, name, check icon, the two state views
 * bindView shows or hides, and the cover URL onLoaded matches.
 */
package com.cyvolio.offlinereader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SelectableChannelViewHolder {

    final ChannelSelectCursorAdapter owner;

    ImageView icon;

    TextView name;

    String iconUrl;

    View unselectedView;
    
    View selectedView;
    
    ImageView checkIcon;

    SelectableChannelViewHolder(ChannelSelectCursorAdapter owner) {
        this.owner = owner;
    }
}
