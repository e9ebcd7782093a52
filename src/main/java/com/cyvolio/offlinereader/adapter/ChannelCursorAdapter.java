/*
 * Binds channel rows from a database cursor into a grid of icons, loading each icon through the
 * app's ImageCache. newView inflates a row, keeps a ChannelViewHolder in its tag and remembers the
 * parent. bindView fills that holder from a Channel built on the current cursor row and requests
 * the icon with this adapter as the listener. When a load finishes, onLoaded walks the remembered
 * parent's children and sets the bitmap only on rows whose holder still records that URL, so a
 * recycled row now showing another channel is left alone.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.cache.ImageCache;
import com.cyvolio.offlinereader.util.cache.ImageLoadListener;

public class ChannelCursorAdapter extends CursorAdapter implements ImageLoadListener<Uri, Bitmap> {

    private ImageCache imageCache;

    /**
     * Used as both requested width and height, with CENTER_CROP scaling.
     */
    private static final int ICON_SIZE = 60;

    /**
     * Assigned in newView and read by onLoaded, so a load must not complete before at least one
     * row has been created.
     */
    private ViewGroup parentView;

    private Bitmap placeholder;

    public ChannelCursorAdapter(final Context context, Cursor cursor) {
        // The false argument turns off automatic requery, so the cursor is used exactly as passed.
        super(context, cursor, false);
        imageCache = (ImageCache) ReaderApplication.getInstance().getSystemService("ImageCacheService");
        // Decoded once and reused for rows with no icon URL and for loads that come back null.
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
    }

    @Override
    public void onLoaded(Uri uri, Bitmap bitmap) {
        int size = parentView.getChildCount();
        // A failed load still replaces the row's image, with the placeholder.
        if (bitmap == null) {
            bitmap = placeholder;
        }
        for (int i = 0; i < size; i++) {
            String url = uri.toString();
            View view = parentView.getChildAt(i);
            // Children without a holder tag are skipped.
            if (view.getTag() != null) {
                ChannelViewHolder holder = (ChannelViewHolder) view.getTag();
                if (TextUtils.equals(url, holder.iconUrl)) {
                    holder.icon.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Channel c = new Channel(cursor);
        ChannelViewHolder holder = (ChannelViewHolder) view.getTag();
        String name = c.getString("channel_name");
        String iconUrl = c.getString("icon");
        c.getString("channel_id");

        holder.name.setText(name);
        holder.name.setTag(c); // 绑定到频道
        // The name is filled in and tagged with its Channel but hidden, so only the icon shows.
        holder.name.setVisibility(View.GONE);

        // Stored so that onLoaded can find this row when the cache finishes loading.
        holder.iconUrl = iconUrl;
        if (!TextUtils.isEmpty(iconUrl)) {
            Bitmap bitmap = imageCache.requestBitmap(Uri.parse(iconUrl), ICON_SIZE,
                    ICON_SIZE, ImageView.ScaleType.CENTER_CROP, this);
            // Whatever the cache returns now is shown at once. onLoaded updates the row when
            // loading completes.
            holder.icon.setImageBitmap(bitmap);
        } else {
            holder.icon.setImageBitmap(placeholder);
        }

        // Reapplied on every bind, so a recycled view ends up with this background and no padding
        // whatever it had before.
        holder.container.setBackgroundResource(R.color.gridview_item_selector);
        holder.container.setPadding(0, 0, 0, 0);
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        // The grid is remembered so onLoaded can scan its children.
        this.parentView = parent;
        View convertView;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item, null);
        ChannelViewHolder viewHolder = new ChannelViewHolder(this);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.channel_icon);
        viewHolder.name = (TextView) convertView.findViewById(R.id.channel_name);
        viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.container);
        convertView.setTag(viewHolder);
        return convertView;
    }

}
