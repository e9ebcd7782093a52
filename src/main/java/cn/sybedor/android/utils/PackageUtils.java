package cn.sybedor.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app's own package.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * The versionCode of the manifest, or 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

}
