/*
 * Receives callbacks from the MiPush SDK and writes each pass-through message and each command
 * result to the debug log through AppLog, without acting on them in any other way.
 */
package com.cyvolio.offlinereader.mipush;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.cyvolio.offlinereader.util.AppLog;

public class MiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushReceiver";
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // The message's toString() output is appended right after the label, with no separator
        // between them.
        AppLog.debug(TAG, "onReceiveMessage" + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        AppLog.debug(TAG, "onCommandResult" + message.toString());
    }

}
