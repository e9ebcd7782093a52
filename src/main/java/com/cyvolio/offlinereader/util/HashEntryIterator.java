/*
 * Walks an EntryHashMap bucket by bucket, following each bucket's next links before moving on to
 * the next non-empty slot of map.table. hasNext does the advancing and caches its answer in
 * nextChecked, so repeated calls do not skip entries. The map's modCount is copied at creation and
 * compared in next and remove to catch changes made outside this iterator.
 */
package com.cyvolio.offlinereader.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

class HashEntryIterator implements Iterator {

	private boolean nextChecked;

	private HashEntry nextNode;

	private HashEntry lastReturned;

	final EntryHashMap map;

	private int index;

	private int lastIndex;

	private int expectedModCount;

	HashEntryIterator(EntryHashMap map) {
		super();
		this.map = map;
		// Starting at -1 lets the first call to hasNext step up to slot 0.
		this.index = -1;
		this.lastIndex = -1;
		this.expectedModCount = map.modCount;
	}

	public Map.Entry nextEntry() {
		if (this.map.modCount != this.expectedModCount) {
			throw new ConcurrentModificationException();
		}
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		this.nextChecked = false;
		this.lastIndex = this.index;
		this.lastReturned = this.nextNode;
		return this.nextNode;
	}

	public boolean hasNext() {
		if (!this.nextChecked) {
			if (this.nextNode != null) {
				// Advancing starts from the node returned last. This still works after that node
				// was removed, because remove does not clear its next link.
				this.nextNode = this.nextNode.next;
			}
			if (this.nextNode == null) {
				this.index++;
				while ((this.index < this.map.table.length) && (this.map.table[this.index] == null))
					this.index++;
				if (this.index < this.map.table.length) {
					this.nextNode = this.map.table[this.index];
				}
			}
			this.nextChecked = (nextNode != null);
		}
		return this.nextChecked;
	}

	@Override
	public Object next() {
		return nextEntry();
	}

	@Override
	public void remove() {
		if (lastIndex == -1) {
			throw new IllegalStateException();
		}
		if (map.modCount != expectedModCount) {
			throw new ConcurrentModificationException();
		}
		// The bucket is scanned from its head to find the entry just before the one returned last,
		// so that entry can be unlinked. Both modCount counters are raised so this iterator stays
		// usable. lastIndex is reset so that a second remove without a call to next throws.
		HashEntry e = map.table[lastIndex];
		HashEntry last = null;
		while (e != lastReturned) {
			last = e;
			e = e.next;
		}
		if (last != null) {
			last.next = lastReturned.next;
		} else {
			map.table[lastIndex] = lastReturned.next;
		}
		map.size--;
		map.modCount++;
		expectedModCount++;
		lastIndex = -1;
	}

}
