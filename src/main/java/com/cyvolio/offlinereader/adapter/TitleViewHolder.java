/*
 * Row tag holding the title TextView that ChannelTitleAdapter fills.
 */
package com.cyvolio.offlinereader.adapter;

import android.widget.TextView;

class TitleViewHolder {
    TextView title;
}
