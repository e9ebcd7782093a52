/*
 * Node type for EntryHashMap's chained buckets. Each entry keeps its precomputed hash, two key
 * parts, a value and a link to the next entry in the same bucket. EntrySet and HashEntryIterator
 * read these fields directly, and the iterator relinks next when it removes an entry.
 */
package com.cyvolio.offlinereader.util;

import java.util.Map;

/**
 * Map entry addressed by two keys; its map key is the concatenation of both.
 */
public class HashEntry<E, K, V> implements Map.Entry {

	int hash;

	E first;
	K second;

	V value;

	HashEntry<E, K, V> next;

	public HashEntry(int hash, E first, K second, V value, HashEntry<E, K, V> next) {
		super();
		this.hash = hash;
		this.first = first;
		this.second = second;
		this.value = value;
		this.next = next;
	}

	public String combinedKey() {
		return this.first.toString() + this.second.toString();
	}

	public E getFirst() {
		return this.first;
	}

	public K getSecond() {
		return this.second;
	}

	/**
	 * Keys and value are compared one by one; a null field here matches only a null field in the
	 * other entry.
	 */
	public boolean equals(Object object) {
		if (object instanceof HashEntry) {
			HashEntry<?, ?, ?> entry = (HashEntry<?, ?, ?>) object;
			Object key1 = entry.getFirst();
			Object key2 = entry.getSecond();
			Object value = entry.getValue();
			if ((first == null) && (key1 != null)) {
				return false;
			}
			if ((second == null) && (key2 != null)) {
				return false;
			}
			if ((this.value == null) && (value != null)) {
				return false;
			}
			return (first == null || first.equals(key1)) && (second == null || second.equals(key2))
					&& (this.value == null || this.value.equals(value));
		}
		return false;
	}

	public Object getKey() {
		return combinedKey();
	}

	public V getValue() {
		return value;
	}

	/**
	 * The two key hashes are summed and then XORed with the value's hash, so entries that are
	 * equal under equals get equal codes. Example: key hashes 3 and 4 with value hash 1 give (3 +
	 * 4) ^ 1 = 6.
	 */
	public int hashCode() {
		return ((first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode()))
				^ (value != null ? value.hashCode() : 0);
	}

	public Object setValue(Object object) {
		Object prev = value;
		value = (V) object;
		return prev;
	}

}
