/*
 * Image-load callback bound to one VideoItemHolder. When a drawable arrives for a URI, it becomes
 * that holder's thumbnail. A null result is replaced by the default image taken from the owner's
 * activity resources.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.util.cache.DrawableCallback;

class ChannelIconCallback extends DrawableCallback {

    final VideoListAdapter2 owner;

    private final VideoItemHolder holder;

    ChannelIconCallback(final VideoListAdapter2 owner, final Context context, final VideoItemHolder holder) {
        super(context);
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Uri uri, Drawable drawable) {
        if (drawable == null)
            drawable = owner.activity.getResources().getDrawable(R.drawable.default_img);

        holder.thumbnail.setImageDrawable(drawable);
    }
}
