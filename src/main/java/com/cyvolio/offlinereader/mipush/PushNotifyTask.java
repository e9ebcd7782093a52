/*
 * Runnable that PushService posts on its Handler after Wi-Fi is lost; when run, it writes a debug
 * line. PushService reuses one instance, so cancelNotify can remove it by identity.
 */
package com.cyvolio.offlinereader.mipush;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyvolio.offlinereader.util.AppLog;
import com.cyvolio.offlinereader.util.BitmapDecoder;

import java.io.File;

class PushNotifyTask implements Runnable {
    final PushService pushService;

    PushNotifyTask(PushService pushService) {
        this.pushService = pushService;
    }

    @Override
    public void run() {
        AppLog.debug("ReaderPushService", "Start to notify******");
    }

    /**
     * Returns null for an empty path or a missing file; otherwise it returns what BitmapDecoder
     * gives for that path.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapDecoder.decodeFromPath(path);
            }
        }
        return bitmap;
    }

}
