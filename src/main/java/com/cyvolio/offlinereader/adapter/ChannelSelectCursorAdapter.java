/*
 * Cursor-backed grid for picking channels, where each row shows a cover image with a selected or
 * unselected look. The selection is seeded from the cursor's is_select column the first time a
 * non-empty cursor is swapped in, and later swaps keep it. bindView reads selectedIds to decide
 * which overlay views are visible. toggleSelection flips an id after canSelect checks the 3 and 12
 * limits, and getSelectedIds exposes the result. Covers load through the ImageCache, and onLoaded
 * puts each finished load on the visible rows that still record that URL.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.DensityUtil;
import com.cyvolio.offlinereader.util.cache.ImageCache;
import com.cyvolio.offlinereader.util.cache.ImageLoadListener;

import java.util.ArrayList;

/**
 * 频道选择对应的cursor adapter
 */
public class ChannelSelectCursorAdapter extends CursorAdapter implements
        ImageLoadListener<Uri, Bitmap> {

    private ImageCache imageCache;
    /**
     * Square cover size, computed once from 100 dp with DensityUtil.dipToPx and used for both
     * width and height.
     */
    private final int thumbnailSize;
    private ViewGroup parentView;
    private Bitmap placeholder;
    // 选中的id
    private ArrayList<String> selectedIds;

    /**
     * 构造函数
     */
    public ChannelSelectCursorAdapter(Context context, Cursor cursor) {
        // The false argument turns off automatic requery of the cursor.
        super(context, cursor, false);
        this.thumbnailSize = DensityUtil.dipToPx(context, 100.0F);
        imageCache = (ImageCache) ReaderApplication.getInstance().getSystemService(
                "ImageCacheService");
        placeholder = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_img);
    }

    /**
     * Null until swapCursor receives a non-empty cursor. canSelect, toggleSelection and bindView
     * read the same field, so they need that first swap.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onLoaded(Uri uri, Bitmap bitmap) {
        int size = parentView.getChildCount();
        if (bitmap == null) {
            bitmap = placeholder;
        }
        for (int i = 0; i < size; i++) {
            String url = uri.toString();
            View view = parentView.getChildAt(i);
            if (view.getTag() != null) {
                SelectableChannelViewHolder holder = (SelectableChannelViewHolder) view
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
     * @param channelId 频道id
     */
    public void toggleSelection(String channelId) {
        if (canSelect(channelId)) {
            // Removing an id is silent, and only newly added ids are reported to analytics.
            if (!selectedIds.remove(channelId)) {
                selectedIds.add(channelId);
                AnalyticsUtils.reportChannelSubscription(mContext, channelId, true, "manage");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 能否选择频道
     */
    public boolean canSelect(String channelId) {
        // Example: with exactly 3 selected, a selected id cannot be dropped, and with 12 selected,
        // an unselected id cannot be added.
        if (selectedIds.contains(channelId) && selectedIds.size() == 3) {
            Toast.makeText(mContext, mContext.getString(R.string.cannot_unselect_last_channel),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!selectedIds.contains(channelId) && selectedIds.size() == 12) {
            Toast.makeText(mContext, mContext.getString(R.string.too_many_channels),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SelectableChannelViewHolder viewHolder = (SelectableChannelViewHolder) view.getTag();
        Channel channel = new Channel(cursor);
        String name = channel.getString("channel_name");
        // The image comes from the cover field rather than icon and is stretched with FIT_XY to
        // the square thumbnailSize.
        String iconUrl = channel.getString("cover");
        String channelId = channel.getString("channel_id");

        if (!TextUtils.isEmpty(iconUrl)) {
            Bitmap bitmap = imageCache.requestBitmap(Uri.parse(iconUrl), thumbnailSize,
                    thumbnailSize, ImageView.ScaleType.FIT_XY, this);
            viewHolder.icon.setImageBitmap(bitmap);
        } else {
            viewHolder.icon.setImageBitmap(placeholder);
        }
        viewHolder.name.setText(name);
        viewHolder.name.setTag(channel);
        // Recorded so onLoaded can tell whether a finished load still belongs to this row.
        viewHolder.iconUrl = iconUrl;

        // A selected row hides the unselected view completely. An unselected row keeps the
        // selected overlay's space by using INVISIBLE rather than GONE.
        if (selectedIds.contains(channelId)) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.selectedView.setVisibility(View.VISIBLE);
            viewHolder.unselectedView.setVisibility(View.GONE);
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
            viewHolder.selectedView.setVisibility(View.INVISIBLE);
            viewHolder.unselectedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Remembered so onLoaded can scan the grid's children.
        this.parentView = parent;
        View convertView;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.selectable_channel_item,
                null);
        SelectableChannelViewHolder viewHolder = new SelectableChannelViewHolder(this);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.channel_icon);
        viewHolder.name = (TextView) convertView.findViewById(R.id.channel_name);
        viewHolder.unselectedView = convertView.findViewById(R.id.channel_unselected);
        viewHolder.selectedView = convertView.findViewById(R.id.channel_selected);
        viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.channel_check_icon);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Seeding happens only while selectedIds is null, so later cursors do not reset the user's
        // choices. A null or empty cursor leaves it null.
        if (newCursor != null && newCursor.getCount() > 0 && selectedIds == null) {
            selectedIds = new ArrayList<String>();
            // Rewinds first, because moveToNext from position -1 then visits every row regardless
            // of where the cursor arrived.
            newCursor.moveToPosition(-1);
            while (newCursor.moveToNext()) {
                Channel channel = new Channel(newCursor);
                if (channel.getBoolean("is_select")) {
                    selectedIds.add(channel.getString("channel_id"));
                }
            }
        }

        // The superclass installs the new cursor after the scan and returns the old one without
        // closing it.
        return super.swapCursor(newCursor);
    }

}
