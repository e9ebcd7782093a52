/*
 * Runs a ThumbStore's trim on the shared service looper whenever a MSG_TRIM message arrives.
 */
package com.cyvolio.offlinereader.service.thumb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ThumbStoreHandler extends Handler {

    static final int MSG_TRIM = 1;

    final ThumbStore store;

    public ThumbStoreHandler(ThumbStore s, Looper l) {
        super(l);
        store = s;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TRIM:
                store._trim();
                // One trim has already applied the current limits, so duplicates queued by a burst
                // of adds are dropped.
                removeMessages(MSG_TRIM);
                break;
            default:
                super.handleMessage(msg);
        }
    }

}
