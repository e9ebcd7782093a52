/*
 * Collection view of an EntryHashMap's values, backed by the map itself. Clearing, membership,
 * size and iteration all go to the map, and iteration yields values through the map's
 * valueIterator.
 */
package com.cyvolio.offlinereader.util;

import java.util.AbstractCollection;
import java.util.Iterator;

class Values extends AbstractCollection {

	final EntryHashMap map;

	Values(EntryHashMap hashMap) {
		super();
		this.map = hashMap;
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public boolean contains(Object object) {
		return map.containsValue(object);
	}

	@Override
	public boolean isEmpty() {
		return map.size == 0;
	}

	@Override
	public Iterator iterator() {
		return map.valueIterator();
	}

	@Override
	public int size() {
		return map.size;
	}

}
