/*
 * Builds the pager's page views by slot. Slot 0 is a centre-cropped ImageView tagged with a
 * CoverViewHolder. Slot 1 is the inflated channel grid layout, tagged with a ChannelGridHolder
 * that is wired as the grid's item listener and the confirm button's click listener. Any other
 * slot yields null. Destroyed pages are stored in a per-slot array by cacheView, and getView can
 * return them instead of building new views.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvolio.offlinereader.R;

class PageViewFactory {
    
    final ChannelPagerAdapter pager;
    private LayoutInflater inflater;
    private View[] cachedViews;
    private ViewGroup parent;

    public PageViewFactory(ChannelPagerAdapter pager, Context context, ViewGroup parent) {
        this.pager = pager;
        // The length is PAGE_COUNT + 1 = 3, so slots 0 to 2 are valid indexes.
        this.cachedViews = new View[ChannelPagerAdapter.PAGE_COUNT + 1];
        this.inflater = LayoutInflater.from(context);
        this.parent = parent;
    }

    final View createView(int position) {
        View view = null;
        switch (position)
        {
        case 0:
            ImageView cover = new ImageView(pager.context);
            CoverViewHolder coverHolder = new CoverViewHolder(pager);
            coverHolder.cover = cover;
            coverHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = cover;
            view.setTag(coverHolder);
            break;
        case 1:
            // parent only supplies layout params. attachToRoot is false because the pager adds the
            // view itself in instantiateItem.
            view = inflater.inflate(R.layout.listitem_grid_channel, parent, false);
            ChannelGridHolder gridHolder = new ChannelGridHolder(pager);
            gridHolder.gridView = (GridView) view.findViewById(R.id.channel_grid);
            gridHolder.confirmButton = (Button) view.findViewById(R.id.confirm_button);
            gridHolder.gridView.setOnItemClickListener(gridHolder);
            gridHolder.confirmButton.setOnClickListener(gridHolder);
            view.setTag(gridHolder);
            break;
        default:
            break;
        }
        return view;
    }

    public int getCacheSize()
    {
        return cachedViews.length;
    }

    public View getView(int position)
    {
        // Returns the cached entry, or a new view when nothing was cached there.
        return getCacheSize() > 0 && cachedViews[position] != null ? cachedViews[position]
                : createView(position);
    }

    /**
     * Overwrites whatever view was in that slot; position must be below the array length.
     */
    public void cacheView(int position, View view)
    {
        cachedViews[position] = view;
    }

    public void clearCache()
    {
        cachedViews = null;
    }
}
