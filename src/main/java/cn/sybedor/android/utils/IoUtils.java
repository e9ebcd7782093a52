package cn.sybedor.android.utils;

import cn.sybedor.android.log.Logger;

import java.io.Closeable;

/**
 * Closes streams, readers and cursors (a Cursor is a Closeable) in finally blocks.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Null is ignored. Whatever close throws is logged under tag and swallowed.
     */
    public static void closeQuietly(String tag, Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            Logger.debug(tag, "Failed to close " + closeable, e);
        }
    }
}
