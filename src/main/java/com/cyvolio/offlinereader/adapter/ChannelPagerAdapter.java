/*
 * Two-page pager: position 0 shows a cover image and position 1 shows a grid of recommended
 * channels backed by channelAdapter. The grid's cursor comes from a loader that this class also
 * serves. The loader queries channels with is_recommend = 1, ordered by is_select, and swaps the
 * result into channelAdapter. Pages are built by PageViewFactory and handed back to it on destroy.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.listener.ChannelSelectListener;
import com.cyvolio.offlinereader.service.channel.Channel;

public class ChannelPagerAdapter extends PagerAdapter implements LoaderManager.LoaderCallbacks
{
    public static final int PAGE_COUNT = 2;
    /**
     * Shared with the grid page's ChannelGridHolder, which reads the selected ids from it; it is
     * created with no cursor until the loader delivers one.
     */
    ChannelSelectCursorAdapter channelAdapter;
    Context context;
    /**
     * Receives the selected ids when the grid's confirm button proceeds, so setListener must have
     * been called before then.
     */
    ChannelSelectListener listener;
    /**
     * Length is PAGE_COUNT - 1 = 1, so only page 0 has an image entry.
     */
    private int[] pageImageResIds = new int[PAGE_COUNT - 1];
    private PageViewFactory viewFactory;

    public ChannelPagerAdapter(Context context, ViewGroup parent)
    {
        this.context = context;
        viewFactory = new PageViewFactory(this, this.context, parent);
        channelAdapter = new ChannelSelectCursorAdapter(this.context, null);
        pageImageResIds[0] = R.drawable.bg_guide_first;
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data)
    {
        channelAdapter.swapCursor(data);
    }

    public void setListener(ChannelSelectListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View view = (View) object;
        if (view != null) {
            container.removeView(view);
            // Maps the pager position to a factory slot, 0 or 1, since positions stay below
            // PAGE_COUNT.
            int cacheId = position % PAGE_COUNT;
            viewFactory.cacheView(cacheId, view);
        }
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Same mapping as destroyItem. The tag set by PageViewFactory for each slot decides which
        // holder type the cast below expects, so slot and cast must agree.
        int cacheId = position % PAGE_COUNT;
        View view = viewFactory.createView(cacheId);
        switch (cacheId)
        {
            case 0:
                ImageView coverView = ((CoverViewHolder) view.getTag()).cover;
                coverView.setImageResource(pageImageResIds[cacheId]);
                break;
            case 1:
                GridView gridView = ((ChannelGridHolder) view.getTag()).gridView;
                gridView.setAdapter(channelAdapter);
                break;
            default:
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        String selection = new StringBuilder().append("is_recommend").append(" = ").append(1)
                .toString();
        // Orders rows by is_select, highest value first.
        String sortOrder = new StringBuilder().append("is_select").append(" DESC").toString();
        return new CursorLoader(context, Channel.getContentUri(), null, selection, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // Unchecked casts bridge the raw LoaderCallbacks type; the loader created in
        // onCreateLoader yields a Cursor.
        onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }
}
