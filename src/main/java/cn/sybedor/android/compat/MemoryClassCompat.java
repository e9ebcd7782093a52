package cn.sybedor.android.compat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The per-app heap limit, in megabytes, that applies to this app (API 11 and up).
 */
public final class MemoryClassCompat {

    private MemoryClassCompat() {
    }

    /**
     * An app that asks for a large heap gets the large memory class, any other the normal one.
     */
    public static int getMemoryClass(ActivityManager am, Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
            return am.getLargeMemoryClass();
        }
        return am.getMemoryClass();
    }

}
