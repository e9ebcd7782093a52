package com.cyvolio.offlinereader.util.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thread-safe LRU cache whose entries are {@link CacheValue} wrappers. Each entry counts
 * {@link #sizeOf} against the maximum, and the least recently used entries are evicted first
 * when a put goes over it.
 */
public class LruCache<K, V> {

    private final LinkedHashMap<K, CacheValue<V>> map;
    private final int maxSize;
    private int size;

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
        // Access order: get moves an entry to the tail, so the head is the eldest.
        this.map = new LinkedHashMap<K, CacheValue<V>>(0, 0.75f, true);
    }

    /**
     * Returns the entry for key, or null, and marks it most recently used.
     */
    public final synchronized CacheValue<V> get(K key) {
        return map.get(key);
    }

    /**
     * Stores value (not null) under key, replacing any earlier entry, then trims to the maximum
     * size. Returns the replaced entry.
     */
    public final synchronized CacheValue<V> put(K key, CacheValue<V> value) {
        CacheValue<V> previous = map.put(key, value);
        size += sizeOf(key, value);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        trimToSize(maxSize);
        return previous;
    }

    /**
     * Size of one entry in the units of maxSize. Counts 1 unless overridden.
     */
    protected int sizeOf(K key, CacheValue<V> value) {
        return 1;
    }

    /**
     * Wraps a value in a new entry; subclasses return their own entry type.
     */
    protected CacheValue<V> createEntry(V value) {
        CacheValue<V> entry = new CacheValue<V>();
        entry.setValue(value);
        return entry;
    }

    /**
     * Evicts the least recently used entries until the total size is at most maxSize. -1 empties
     * the cache.
     */
    public synchronized void trimToSize(int maxSize) {
        Iterator<Map.Entry<K, CacheValue<V>>> it = map.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<K, CacheValue<V>> eldest = it.next();
            size -= sizeOf(eldest.getKey(), eldest.getValue());
            it.remove();
        }
    }

    public final void evictAll() {
        trimToSize(-1);
    }

    public final synchronized int maxSize() {
        return maxSize;
    }

    /**
     * The sum of sizeOf over all entries.
     */
    public final synchronized int size() {
        return size;
    }
}
