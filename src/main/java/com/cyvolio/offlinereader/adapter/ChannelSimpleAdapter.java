/*
 * Display-only list in which each item, either a Channel or the marker String channel_empty_name,
 * becomes an icon with a name. getView inflates and tags a holder for new views, then always calls
 * bindItem to fill it by item type. Both the marker and a Channel without a name show the default
 * empty name in the muted colour, while named channels use the default colour. Icons are requested
 * from the ImageCache, and onLoaded later sets finished bitmaps on visible rows whose holder still
 * records the URL.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.cache.ImageCache;
import com.cyvolio.offlinereader.util.cache.ImageLoadListener;

/**
 * 仅仅用于显示频道信息的Adapter,
 * 显示的对象是String类型的"channel_empty_name"空值 或者是 channel对象
 * 仅仅是一个简单的明细
 */
public class ChannelSimpleAdapter extends SynchronizedListAdapter<Object> implements
        ImageLoadListener<Uri, Bitmap> {

    private static final int ICON_SIZE = 60;
    // 图标缓存对象
    private ImageCache imageCache;
    // 更新状态的时候需要获取
    private ViewGroup parentView;
    // 占位图
    private Bitmap placeholder;

    /**
     * 构造函数
     */
    public ChannelSimpleAdapter(Context context) {
        super(context);
        imageCache = (ImageCache) ReaderApplication.getInstance().getSystemService("ImageCacheService");
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
    }

    @SuppressWarnings("deprecation")
    private void bindItem(SimpleChannelViewHolder holder, int position) {
        Object object = items.get(position);
        if (object != null) {
            if (object instanceof String) {
                if (TextUtils.equals("channel_empty_name", (String) object)) {
                    // 空频道占位
                    holder.icon.setImageResource(R.drawable.default_img);
                    // Cleared so a late onLoaded for the row's previous icon URL cannot replace
                    // the default image.
                    holder.iconUrl = null;
                    holder.name.setText(R.string.channel_default_empty_name);
                    holder.name.setTextColor(this.context.getResources().getColor(R.color.text_tab_none));
                }
            }
            if (object instanceof Channel) {
                Channel channel = (Channel) object;
                String iconUrl = channel.getString("icon");
                String channelName = channel.getString("channel_name");
                channel.getString("channel_id");
                // Example: a Channel with an empty channel_name looks like the empty marker, yet
                // it still loads its icon below.
                if (TextUtils.isEmpty(channelName)) {
                    holder.name.setText(R.string.channel_default_empty_name);
                    holder.name.setTextColor(this.context.getResources().getColor(R.color.text_tab_none));
                } else {
                    holder.name.setText(channelName);
                    holder.name.setTextColor(this.context.getResources().getColor(R.color.text_tab_default));
                }
                holder.name.setTag(channel);
                // Stored so that onLoaded can match a finished load to this row.
                holder.iconUrl = iconUrl;
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The returned bitmap is shown at once, and onLoaded replaces it when loading
                    // finishes.
                    Bitmap bitmap = imageCache.requestBitmap(Uri.parse(iconUrl), ICON_SIZE, ICON_SIZE, ImageView.ScaleType.CENTER_CROP, this);
                    holder.icon.setImageBitmap(bitmap);
                } else {
                    holder.icon.setImageBitmap(placeholder);
                }
            }
        }
    }

    @Override
    public void onLoaded(Uri uri, Bitmap bitmap) {
        // parentView is assigned in getView, so at least one row must have been drawn first.
        int size = parentView.getChildCount();
        if (bitmap == null) {
            bitmap = placeholder;
        }
        // Computed once, outside the loop, because every child is compared with the same URL.
        String url = uri.toString();
        for (int i = 0; i < size; i++) {
            View view = parentView.getChildAt(i);
            // Every tagged child is cast to SimpleChannelViewHolder, which matches the views
            // getView creates.
            if (view.getTag() != null) {
                SimpleChannelViewHolder holder = (SimpleChannelViewHolder) view.getTag();
                if (TextUtils.equals(url, holder.iconUrl)) {
                    holder.icon.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recorded on each call so onLoaded scans the current container.
        parentView = parent;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
            SimpleChannelViewHolder holder = new SimpleChannelViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.channel_icon);
            holder.name = (TextView) convertView.findViewById(R.id.channel_name);
            convertView.setTag(holder);
        }
        // Runs for both new and recycled views, so bindItem must overwrite all per-row state.
        bindItem((SimpleChannelViewHolder) convertView.getTag(), position);
        return convertView;
    }
}
