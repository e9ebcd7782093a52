package cn.sybedor.android.utils;

import android.database.Cursor;

/**
 * Cursor helpers.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Closes the cursor as {@link IoUtils#closeQuietly} does.
     */
    public static void safeClose(String tag, Cursor cursor) {
        IoUtils.closeQuietly(tag, cursor);
    }

}
