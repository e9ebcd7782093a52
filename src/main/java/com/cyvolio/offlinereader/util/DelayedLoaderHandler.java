package com.cyvolio.offlinereader.util;

import android.os.Handler;
import android.os.Message;

/**
 * Runs DelayedCursorLoader's throttled loads on the Looper thread.
 */
class DelayedLoaderHandler extends Handler {

    final DelayedCursorLoader loader;

    DelayedLoaderHandler(DelayedCursorLoader dlCursorLoader) {
        loader = dlCursorLoader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // This must equal DelayedCursorLoader.MSG_LOAD_CURSOR.
            case 1000: // load message sent by DelayedCursorLoader
                loader.forceLoadNow();
                break;
            default:
                break;
        }
    }

}
