package com.cyvolio.offlinereader.util.cache;

/**
 * Receives the result of a load: the value, or null when the load failed.
 */
public interface ImageLoadListener<K, V> {

    void onLoaded(K key, V value);
}
