/*
 * Tag object for the pager's cover page, exposing its ImageView to instantiateItem.
 */
package com.cyvolio.offlinereader.adapter;

import android.widget.ImageView;

class CoverViewHolder {
    
    final ChannelPagerAdapter owner;
    ImageView cover;
    
    CoverViewHolder(ChannelPagerAdapter pagerAdapter) {
        this.owner = pagerAdapter;
    }
}
