package com.cyvolio.offlinereader.util;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Hash map addressed by two keys, first and second, with chained {@link HashEntry} buckets.
 */
public class EntryHashMap<E, K, V> {

    private static final int INITIAL_CAPACITY = 16;

    HashEntry<E, K, V>[] table;
    int size;
    /**
     * Counts structural changes, so iterators can detect changes made behind them.
     */
    int modCount;

    @SuppressWarnings("unchecked")
    public EntryHashMap() {
        table = new HashEntry[INITIAL_CAPACITY];
    }

    /**
     * The two key hashes are added, as HashEntry.hashCode does.
     */
    static int hash(Object first, Object second) {
        return (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    private static int indexFor(int hash, int length) {
        return (hash & 0x7FFFFFFF) % length;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    HashEntry<E, K, V> getEntry(Object first, Object second) {
        int hash = hash(first, second);
        for (HashEntry<E, K, V> e = table[indexFor(hash, table.length)]; e != null; e = e.next) {
            if (e.hash == hash && eq(first, e.first) && eq(second, e.second)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Unlinks and returns the entry for the two keys, or null when there is none.
     */
    HashEntry<E, K, V> removeEntry(Object first, Object second) {
        int hash = hash(first, second);
        int i = indexFor(hash, table.length);
        HashEntry<E, K, V> prev = null;
        for (HashEntry<E, K, V> e = table[i]; e != null; prev = e, e = e.next) {
            if (e.hash == hash && eq(first, e.first) && eq(second, e.second)) {
                if (prev == null) {
                    table[i] = e.next;
                } else {
                    prev.next = e.next;
                }
                size--;
                modCount++;
                return e;
            }
        }
        return null;
    }

    public boolean containsValue(Object value) {
        for (HashEntry<E, K, V> head : table) {
            for (HashEntry<E, K, V> e = head; e != null; e = e.next) {
                if (eq(value, e.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        Arrays.fill(table, null);
        size = 0;
        modCount++;
    }

    Iterator entryIterator() {
        return new HashEntryIterator(this);
    }

    Iterator valueIterator() {
        return new ValueIterator(this);
    }
}
