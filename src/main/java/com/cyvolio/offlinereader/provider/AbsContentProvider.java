/*
 * Caches one provider authority in a static field that every subclass shares. attachInfo sets it
 * when the framework attaches an instance. initAuthority can also set it, taking the first
 * provider declared for this package whose class is the given class or a subclass of it.
 * getAuthority throws until one of these two has run.
 */
package com.cyvolio.offlinereader.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import cn.sybedor.android.log.Logger;

abstract class AbsContentProvider extends ContentProviderCompat {

    private static final String TAG = "AbsContentProvider";

    private static String authority = null;

    /**
     * Swallows any Throwable from Class.forName and returns null, so initAuthority skips declared
     * names that cannot be loaded.
     */
    private static Class<?> loadClass(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (Throwable th) {
        }
        return cls;
    }

    /**
     * 无论为子类的哪个Provider，这个Provider的Authority都是一样的
     */
    public static String getAuthority() {
        if (authority == null) {
            throw new RuntimeException("The method must call after class instantiated"
                    + " by framework.");
        }
        return authority;
    }

    /**
     * 在注册provider这个确定下来这个Provider的authority
     * 
     * @param context Context
     * @param clz 真实的Provider的class
     */
    public static void initAuthority(Context context, Class<? extends AbsContentProvider> clz) {
        // Once a value is cached, later calls return at once, even when they pass a different
        // provider class.
        if (authority != null) {
            return;
        }

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "Failed get Package info.", e);
        }

        ProviderInfo pInfo = null;
        if (pkgInfo != null && pkgInfo.providers != null) {
            final String className = clz.getName();
            for (int i = 0; i < pkgInfo.providers.length; i++) {
                if (TextUtils.equals(pkgInfo.providers[i].name, className)) {
                    pInfo = pkgInfo.providers[i];
                    break;
                } else {
                    // When the names differ, the declared class is loaded and accepted if it
                    // extends clz, so a manifest entry for a concrete subclass also satisfies a
                    // request made with its base class.
                    Class<?> providerClass = loadClass(pkgInfo.providers[i].name);
                    if (providerClass != null && clz.isAssignableFrom(providerClass)) {
                        pInfo = pkgInfo.providers[i];
                        break;
                    }
                }
            }
        }

        if (pInfo == null) {
            throw new IllegalArgumentException(
                    "Not found the definition for this Provider in AndroidManifest.xml.");
        }
        authority = pInfo.authority;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Overwrites the shared value on every attach, unlike initAuthority, so getAuthority
        // reports the most recently attached instance's authority.
        authority = info.authority;
        super.attachInfo(context, info);
    }

}
