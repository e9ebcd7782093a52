/*
 * Holds the loaders for one scheme, plus a UriMatcher whose codes map back to them. Each loader
 * gets a contiguous block of codes starting where the previous block ended, sized by its
 * registerUris result. UriMatcher cannot unregister patterns, so a removal rebuilds the matcher
 * and the code table from scratch over the remaining loaders, in insertion order.
 */
package com.cyvolio.offlinereader.util.cache;

import android.content.UriMatcher;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 同一协议下的缩略图加载器模块。
 */
class LoaderGroup {
    final ThumbLoaderRegistry registry;

    /**
     * The next free code, equal to the sum of all registerUris results. Example: loaders returning
     * 1 and then 3 take codes 0 and 1–3, which leaves 4.
     */
    int codeCount;

    UriMatcher matcher;
    
    final ArrayList<ThumbLoader> loaders;
    final SparseArray<ThumbLoader> loaderByCode;

    LoaderGroup(ThumbLoaderRegistry registry) {
        this.registry = registry;
        this.codeCount = 0;
        this.matcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.loaderByCode = new SparseArray<ThumbLoader>();
        this.loaders = new ArrayList<ThumbLoader>();
    }

    void addLoader(ThumbLoader loader) {
        // A loader equal to one already held is ignored, so its codes are not claimed twice.
        if (!loaders.contains(loader)) {
            int start = this.codeCount;
            this.codeCount += loader.registerUris(matcher, start);
            for (int code = start; code < codeCount; code ++) {
                loaderByCode.put(code, loader);
            }
            loaders.add(loader);
        }
    }

    void removeLoader(ThumbLoader loader) {
        if (loader != null && loaders.remove(loader)) {
            matcher = new UriMatcher(UriMatcher.NO_MATCH);
            codeCount = 0;
            loaderByCode.clear();
            for (ThumbLoader l : loaders) {
                int start = codeCount;
                codeCount += l.registerUris(matcher, start);
                for (int code = start; code < codeCount; code ++) {
                    loaderByCode.put(code, l);
                }
            }
        }
    }
}
