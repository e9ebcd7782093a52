/*
 * Feeds a list that mixes String section headers with Channel rows and lets the user tick channels
 * on or off. getView picks one of two layouts by item type and keeps the holder in the view tag.
 * It fills channel rows from the Channel's fields and shows a check or uncheck badge according to
 * selectedIds. Tapping a badge reaches onClick, which passes the tagged Channel to toggleChannel.
 * Every toggle goes through canSelect's size limits and then redraws the list. Icons come from the
 * ImageCache, and onLoaded applies each finished load to the visible rows that still record its
 * URL.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.Logger;
import com.cyvolio.offlinereader.util.cache.ImageCache;
import com.cyvolio.offlinereader.util.cache.ImageLoadListener;

import java.util.ArrayList;

/**
 * items must contain only Strings and Channels, because getView casts every non-String item to
 * Channel.
 */
public class ChannelListAdapter extends SynchronizedListAdapter<Object> implements
        View.OnClickListener, ImageLoadListener<Uri, Bitmap> {
    // 选中的id
    private ArrayList<String> selectedIds;
    // 图像缓存类
    private ImageCache imageCache;
    // icon的尺寸
    private static final int ICON_SIZE = 60;
    // 视图类型--头部
    private static final int TYPE_HEADER = 0;
    // 视图类型--频道
    private static final int TYPE_CHANNEL = 1;
    // 父视图,用于更新单个item的图标
    private ViewGroup parentView;
    // 图像占位位图
    private Bitmap placeholder;
	// 为true时名称和描述使用tab频道管理的字体颜色
	private boolean darkText;

    /**
     * 构造函数
     */
    public ChannelListAdapter(Context context, boolean darkText) {
        super(context);
        // Starts empty and is never filled from items here. An initial selection must come through
        // the toggles or through the list returned by getSelectedIds.
        this.selectedIds = new ArrayList<String>();
        imageCache = (ImageCache) ReaderApplication.getInstance().getSystemService(
                "ImageCacheService");
        placeholder = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_img);
		this.darkText = darkText;
    }

    @Override
    public void onLoaded(Uri uri, Bitmap bitmap) {
        // parentView is set by getView, so this relies on at least one row having been drawn.
        int size = parentView.getChildCount();
        if (bitmap == null) {
            bitmap = placeholder;
        }
        for (int i = 0; i < size; i++) {
            String url = uri.toString();
            View view = parentView.getChildAt(i);
            // The instanceof test also skips header rows, whose tag is a HeaderViewHolder.
            if (view.getTag() instanceof ChannelItemViewHolder) {
                ChannelItemViewHolder holder = (ChannelItemViewHolder) view
                        .getTag();
                if (TextUtils.equals(url, holder.iconUrl)) {
                    holder.icon.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * 在选中或者未选中之前切换
     * 
     * @param channel 频道
     */
    public void toggleChannel(Channel channel) {
        String channelId = channel.getString("channel_id");
        // canSelect may show a toast and refuse, in which case nothing changes and no report is
        // sent.
        if (canSelect(channelId)) {
            // Only this path reports subscription changes to analytics. toggleSelection flips the
            // same state without reporting.
            if (selectedIds.contains(channelId)) {
                selectedIds.remove(channelId);
                AnalyticsUtils.reportChannelSubscription(context, channelId, false, "manage");
            } else {
                selectedIds.add(channelId);
                AnalyticsUtils.reportChannelSubscription(context, channelId, true, "manage");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 选中或未选中频道
     * 
     * @param channelId 频道id
     */
    public void toggleSelection(String channelId) {
        if (canSelect(channelId)) {
            // remove returns false when the id was absent, and the id is then added, so one call
            // both tests and flips membership.
            if (!selectedIds.remove(channelId)) {
                selectedIds.add(channelId);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 能否选择频道
     */
    public boolean canSelect(String channelId) {
        // Example: with exactly 3 ids selected, unticking a selected one is refused. With 4
        // selected, it is removed, leaving 3.
        if (selectedIds.contains(channelId) && selectedIds.size() == 3) {
            Toast.makeText(context, context.getString(R.string.cannot_unselect_last_channel),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // Example: with 12 ids selected, a new id is refused, while an already selected id may
        // still be unticked.
        if (!selectedIds.contains(channelId) && selectedIds.size() == 12) {
            Toast.makeText(context, context.getString(R.string.too_many_channels),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 获取保存的选中视图的结果
     */
    public ArrayList<String> getSelectedIds() {
        // Returns the live list, so a caller's changes alter what getView draws and what canSelect
        // counts.
        return selectedIds;
    }

    @Override
    public int getItemViewType(int position) {
        // 如果对象是String类型，说明是头部
        if (items.get(position) instanceof String) {
            return TYPE_HEADER;
        }
        return TYPE_CHANNEL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recorded on every call so that onLoaded scans the container currently drawing rows.
        parentView = parent;
        Object object;
        // A recycled convertView already carries the matching holder type, because
        // getViewTypeCount and getItemViewType make the list reuse views only within one type.
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_HEADER) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.channel_list_select_header, null);
                HeaderViewHolder holder = new HeaderViewHolder(this);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.header_title);
                convertView.setTag(holder);
                object = holder;
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.channel_list_select_item, null);
                ChannelItemViewHolder holder = new ChannelItemViewHolder(this);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.channel_icon);
                holder.name = (TextView) convertView
                        .findViewById(R.id.channel_name);
                holder.description = (TextView) convertView
                        .findViewById(R.id.channel_description);
                holder.toggleButton = (ImageButton) convertView
                        .findViewById(R.id.channel_toggle);
                holder.toggleButton.setOnClickListener(this); // 角标点击之后触发选择
                convertView.setTag(holder);
                object = holder;
            }
        } else {
            object = convertView.getTag();
        }

        if (object instanceof ChannelItemViewHolder) {
            ChannelItemViewHolder itemViewHolder = (ChannelItemViewHolder) object;
            Channel channel = (Channel) items.get(position);
            String channelName = channel.getString("channel_name");
            Logger.debug(this.getClass().getSimpleName(), "getView_1:"
                    + channelName);
            String description = channel
                    .getString("channel_des");
            String iconUrl = channel.getString("icon");
            String channelId = channel.getString("channel_id");
            if (!TextUtils.isEmpty(iconUrl)) {
                // Whatever the cache returns is shown at once. onLoaded later replaces it for rows
                // still waiting on this URL.
                Bitmap bitmap = imageCache.requestBitmap(Uri.parse(iconUrl),
                        ICON_SIZE, ICON_SIZE, ImageView.ScaleType.CENTER_CROP,
                        this);
                itemViewHolder.icon.setImageBitmap(bitmap);
            } else {
                itemViewHolder.icon.setImageBitmap(placeholder);
            }
			
			// 管理频道时使用单独的字体颜色
			if(darkText){
				// darkText is fixed per adapter in the constructor, so every recycled view in this
				// adapter has had the same colour treatment.
				itemViewHolder.name.setTextColor(context.getResources().getColor(R.color.text_tab_channels));
				itemViewHolder.description.setTextColor(context.getResources().getColor(R.color.text_tab_channels));
			}
			
            itemViewHolder.name.setText(channelName);
            itemViewHolder.name.setTag(channel);
            // Stored so that onLoaded can find this row when the cache finishes loading.
            itemViewHolder.iconUrl = iconUrl;
            itemViewHolder.description.setText(description);

            // The badge is re-chosen on each bind because recycled rows keep the previous row's
            // background.
            if (selectedIds.contains(channelId)) {
                itemViewHolder.toggleButton
                        .setBackgroundResource(R.drawable.icon_check);
            } else {
                itemViewHolder.toggleButton
                        .setBackgroundResource(R.drawable.icon_uncheck);
            }
            // onClick reads this Channel back from the badge to know which channel to toggle.
            itemViewHolder.toggleButton.setTag(channel);
        } else {
            HeaderViewHolder holder = (HeaderViewHolder) object;
            String name = (String) items.get(position);
            Logger.debug(this.getClass().getSimpleName(), "getView_2:" + name);
            holder.titleView.setText(name);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 for headers and 1 for channels.
        return 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 勾选的按钮被点击
        case R.id.channel_toggle:
            Object object = v.getTag();
            // instanceof already rejects null, so a tag of any other type is ignored.
            if (object != null && object instanceof Channel) {
                toggleChannel((Channel) object);
            }
            break;
        default:
            break;
        }
    }
}
