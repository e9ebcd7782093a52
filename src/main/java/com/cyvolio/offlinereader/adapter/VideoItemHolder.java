/*
 * Holds the views of one video row (image, text, action buttons and embedded player) together with
 * the Video currently bound to it. Loaders such as ChannelIconCallback update the row through it
 * later.
 */
package com.cyvolio.offlinereader.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.view.XLVideoViewWithController;

public class VideoItemHolder
{
    // 缩略图
    ImageView thumbnail;
    // 播放图标
    ImageView badge;
    // 字幕
    TextView subtitle;
    // 标题
    TextView title;
    // 状态文本，显示正在下载，和正在解析
    TextView statusText;
    // 大小
    TextView sizeText;

    // 删除按钮
    ImageButton deleteButton;

    // 收藏、分享按钮
    ImageButton favoriteButton;
    ImageButton shareButton;

    // 保存当前的数据
    Video video;

    RelativeLayout controlsLayout;

    ImageView checkIcon;

    XLVideoViewWithController videoView;
}
