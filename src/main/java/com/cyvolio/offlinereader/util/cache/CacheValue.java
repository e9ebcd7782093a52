package com.cyvolio.offlinereader.util.cache;

/**
 * One entry of {@link LruCache}: the cached value, which may be null.
 */
public class CacheValue<V> {

    public V value;

    public void setValue(V value) {
        this.value = value;
    }
}
