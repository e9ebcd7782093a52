/*
 * Watches the external storage root for close events and closes the owning ExternalDatabaseHelper
 * when the closed entry is .android_secure.
 */
package com.cyvolio.offlinereader.provider;

import android.os.FileObserver;
import android.text.TextUtils;

import cn.sybedor.android.log.Logger;

class ExternalStorageObserver extends FileObserver {
    
    final ExternalDatabaseHelper helper;
    
    ExternalStorageObserver(ExternalDatabaseHelper helper, String path, int mask) {
        super(path, mask);
        this.helper = helper;
    }

    @Override
    public void onEvent(int event, String path) {
        Logger.verbose("ExternalDatabaseHelper", "Event: " + event
                + ", Path: " + path);
        // ".android_secure" 被关闭时关闭数据库
        if ((event & (FileObserver.CLOSE_WRITE | FileObserver.CLOSE_NOWRITE)) != 0
                && TextUtils.equals(".android_secure", path)) {
            // The helper's close also stops this observer; its next onOpen starts it again.
            helper.close();
        }
    }
    
}
