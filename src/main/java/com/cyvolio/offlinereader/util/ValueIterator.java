/*
 * Iterates over an EntryHashMap's values by wrapping a HashEntryIterator and returning each
 * entry's value. Removal and the checks for outside changes are left to that iterator.
 */
package com.cyvolio.offlinereader.util;

import java.util.Iterator;

class ValueIterator implements Iterator {

	final EntryHashMap map;

	private HashEntryIterator entryIterator;

	ValueIterator(EntryHashMap map) {
		this.map = map;
		this.entryIterator = new HashEntryIterator(map);
	}

	public boolean hasNext() {
		return entryIterator.hasNext();
	}

	@Override
	public Object next() {
		return entryIterator.nextEntry().getValue();
	}

	@Override
	public void remove() {
		entryIterator.remove();
	}

}
