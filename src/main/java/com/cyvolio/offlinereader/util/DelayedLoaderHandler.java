/*
 * Routes the loader's MSG_LOAD_CURSOR messages back to forceLoadNow, so delayed load requests run
 * on the handler's thread; other message codes are ignored.
 */
package com.cyvolio.offlinereader.util;

import android.os.Handler;
import android.os.Message;

class DelayedLoaderHandler extends Handler {

    final DelayedCursorLoader loader;

    DelayedLoaderHandler(DelayedCursorLoader dlCursorLoader) {
        loader = dlCursorLoader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DelayedCursorLoader.MSG_LOAD_CURSOR:
                loader.forceLoadNow();
                break;
            default:
                break;
        }
    }

}
