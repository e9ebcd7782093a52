/*
 * Presents the entries of an EntryHashMap as a Set that reads and changes the map itself rather
 * than a copy. Lookups and removals go by an entry's two keys through the map's getEntry and
 * removeEntry, and iteration uses the map's entry iterator.
 */
package com.cyvolio.offlinereader.util;

import java.util.AbstractSet;
import java.util.Iterator;

class EntrySet extends AbstractSet {

	final EntryHashMap map;

	EntrySet(EntryHashMap hashMap) {
		super();
		this.map = hashMap;
	}

	public void clear() {
		map.clear();
	}

	/**
	 * Membership needs both a match on the two keys and an equal value, where a null value matches
	 * only null.
	 */
	public boolean contains(Object object) {
		boolean result = false;
		if (object instanceof HashEntry) {
			HashEntry entry = (HashEntry) object;
			HashEntry entryByKeys = map.getEntry(entry.getFirst(), entry.getSecond());
			if (entryByKeys != null) {
				Object prevValue = entry.getValue();
				Object currValue = entryByKeys.getValue();
				if (prevValue == null) {
					if (currValue == null) {
						result = true;
					}
				} else {
					result = prevValue.equals(currValue);
				}
			}
		}
		return result;
	}

	public boolean isEmpty() {
		return map.size == 0;
	}

	public Iterator iterator() {
		return map.entryIterator();
	}

	/**
	 * Removal matches on the two keys only; the value of the entry passed in is ignored.
	 */
	public boolean remove(Object object) {
		return !(object instanceof HashEntry) ? false : map.removeEntry(((HashEntry) object).getFirst(),
				((HashEntry) object).getSecond()) != null;
	}

	public int size() {
		return map.size;
	}

}
