/*
 * Throttles CursorLoader reloads. onForceLoad does not load; it posts MSG_LOAD_CURSOR to the
 * handler, at once if delayMs has passed since lastLoadTime, otherwise after the rest of the
 * delay. DelayedLoaderHandler then calls forceLoadNow, which starts the real load only while the
 * loading flag is clear, and loadCursor clears that flag when the query returns or fails.
 */
package com.cyvolio.offlinereader.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.CursorLoader;

import cn.sybedor.android.log.Logger;

public class DelayedCursorLoader extends CursorLoader {

    private static final int DEFAULT_DELAY_MS = 2000;
    private int delayMs = DEFAULT_DELAY_MS;

    /**
     * Built in the constructor with no Looper argument, so it runs on the thread that constructed
     * the loader.
     */
    Handler handler;

    private boolean loading;
    /**
     * Time of the last started load; zero until then, so the first request is posted at once.
     */
    private long lastLoadTime;

    static final int MSG_LOAD_CURSOR = 1000;

    public DelayedCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);

        handler = new DelayedLoaderHandler(DelayedCursorLoader.this);
    }

    /**
     * Synchronized because the flag is set on the handler's thread and cleared on the loader's
     * background thread.
     */
    private synchronized boolean isLoading() {
        return this.loading;
    }

    protected Cursor loadCursor() {
        Cursor cur = null;
        try {
            cur = super.onLoadInBackground();
            // The flag is cleared after the query returns, or below when it throws.
            setLoading(false);
        } catch (Exception e) {
            setLoading(false);
            Logger.error("DelayedCursorLoader", getContext().getPackageName(), e);
        }
        return cur;
    }

    /**
     * @param ms milliseconds.
     */
    public void setDelay(int ms) {
        if (ms >= 0) {
            this.delayMs = ms;
        }
    }

    protected synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected void forceLoadNow() {
        if (!isLoading()) {
            setLoading(true);
            lastLoadTime = System.currentTimeMillis();
            // A request arriving while a load is running is dropped here, not requeued.
            super.onForceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        // loads are throttled: at most one per delayMs
        if (!handler.hasMessages(MSG_LOAD_CURSOR)) {
            long curTime = System.currentTimeMillis();
            long diffTime = curTime - lastLoadTime;
            if (diffTime >= delayMs) {
                handler.sendEmptyMessage(MSG_LOAD_CURSOR);
            } else {
                // Example: with the default 2000 ms delay and the last load 500 ms ago, the
                // message waits 1500 ms; while it is pending, further requests do nothing.
                handler.sendEmptyMessageDelayed(MSG_LOAD_CURSOR, delayMs - diffTime);
            }
        }
    }

    @Override
    protected Cursor onLoadInBackground() {
        return loadCursor();
    }

}
