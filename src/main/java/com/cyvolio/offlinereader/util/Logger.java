package com.cyvolio.offlinereader.util;

/**
 * The app's debug log, written through the library's {@link cn.sybedor.android.log.Logger} (so
 * its listener sees it too). Null messages are logged as empty text.
 */
public final class Logger {

    private Logger() {}

    public static int debug(String tag, String msg) {
        return cn.sybedor.android.log.Logger.debug(tag, msg);
    }
}
