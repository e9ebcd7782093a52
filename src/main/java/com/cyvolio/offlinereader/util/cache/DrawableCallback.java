package com.cyvolio.offlinereader.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Bitmap listener that receives the result as a Drawable. A failed load passes a null Drawable.
 */
public abstract class DrawableCallback implements ImageLoadListener<Uri, Bitmap> {

    private final Context context;

    public DrawableCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onLoaded(Uri uri, Bitmap bitmap) {
        onImageLoaded(uri, bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
    }

    public abstract void onImageLoaded(Uri uri, Drawable drawable);
}
