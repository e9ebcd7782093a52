/*
 * Maps each lowercased URI scheme to a LoaderGroup, creating the group when the first loader for
 * that scheme is added. addLoader and removeLoader are synchronized on the registry, so group
 * updates run one at a time; getLoader reads without the lock. A lookup returns the loader that
 * owns match code 0, which is the earliest remaining loader that claimed at least one code. The
 * group's UriMatcher is not consulted.
 */
package com.cyvolio.offlinereader.util.cache;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

/**
 * 各种缩略图加载器的注册中心。
 */
public class ThumbLoaderRegistry {

    private final HashMap<String, LoaderGroup> loaderGroups;

    public ThumbLoaderRegistry(Context context) {
        this.loaderGroups = new HashMap<String, LoaderGroup>();
    }

    /**
     * 获取某个utl对应的 {@link ThumbLoader} 以进行下一步的处理，不允许为NULL。
     * 
     * @param uri
     *            缩略图的原始URI。
     */
    public ThumbLoader getLoader(Uri uri) {
        // uri must be non-null. A null scheme is looked up under the null key, which HashMap
        // allows, so loaders without a scheme can still be found.
        String scheme = uri.getScheme();
        scheme = scheme == null ? null : scheme.toLowerCase();
        LoaderGroup group = loaderGroups.get(scheme);
        // Returns null when no loader is registered for the scheme.
        return group != null ? group.loaderByCode.get(0) : null;
    }

    /**
     * 注册一个新的{@link ThumbLoader}，相同的对象仅生效一次。
     * 
     * @param loader
     *            被注册的缩略图加载器。
     */
    public synchronized void addLoader(ThumbLoader loader) {
        if (loader != null) {
            // must scheme-group LoaderGroup thread safe.
            String scheme = loader.getScheme();
            // Lowercased so matching ignores case: "HTTP" and "http" share one group.
            scheme = scheme == null ? null : scheme.toLowerCase();
            LoaderGroup group = loaderGroups.get(scheme);
            if (group == null) {
                group = new LoaderGroup(this);
                loaderGroups.put(scheme, group);
            }

            group.addLoader(loader);
        }
    }

    /**
     * 移除某个已经注册的{@link ThumbLoader}，不存在的不做任何处理。
     * 
     * @param loader
     *            被注册的缩略图加载器。
     */
    public synchronized void removeLoader(ThumbLoader loader) {
        if (loader != null) {
            // must scheme-group LoaderGroup thread safe.
            String scheme = loader.getScheme();
            scheme = scheme == null ? null : scheme.toLowerCase();
            // Removing from an unknown scheme does nothing, and the group stays in the map even
            // when it becomes empty.
            LoaderGroup group = loaderGroups.get(scheme);
            if (group != null) {
                group.removeLoader(loader);
            }
        }
    }

}
