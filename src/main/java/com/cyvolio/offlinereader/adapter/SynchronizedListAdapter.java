/*
 * Base adapter that keeps its rows in a lazily created list and guards adds, sorting, clearing and
 * removal with one private lock. The list stays null until the first add, so getCount reports 0
 * and getItem returns null before then. addPage records whether more pages exist and appends the
 * page. Subclasses read items directly and supply getView.
 */
package com.cyvolio.offlinereader.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 同步的List Adapter
 */
public abstract class SynchronizedListAdapter<T> extends BaseAdapter {
    // 锁对象
    private final Object lock = new Object();
    // 数据列表
    protected List<T> items;
    /**
     * Written only by addPage; hasMore() returns the last value passed.
     */
    protected boolean hasMore;
    // context
    protected Context context;

    /**
     * 构造函数
     */
    public SynchronizedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回数据列表
     */
    public List<T> getItems() {
        // Returns the live list, or null before the first add. Changes made through it bypass the
        // lock.
        return items;
    }

    /**
     * 列表尾部添加一个元素
     */
    public void addItem(T t) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<T>();
            }
            this.items.add(t);
        }
    }

    /**
     * 在指定的位置添加条目
     */
    public void addItem(T t, int index) {
        synchronized (lock) {
            if (items == null) {
                items = new ArrayList<T>();
            }
            // index must lie between 0 and the current size, inclusive, or ArrayList throws
            // IndexOutOfBoundsException.
            this.items.add(index, t);
        }
    }

    public void sortItems(Comparator<? super T> c)
    {
        synchronized (lock) {
            if (items != null)
                Collections.<T> sort(items, c);
        }
    }

    /**
     * 列表的尾部添加一个列表
     */
    public void addItems(List<T> items) {
        synchronized (lock) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            this.items.addAll(items);
        }
    }

    public void addPage(List<T> items, boolean hasMore) {
        this.hasMore = hasMore;
        addItems(items);
    }

    /**
     * 列表的尾部添加一个T[]
     */
    public void addItems(T... items) {
        synchronized (lock) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            Collections.addAll(this.items, items);
        }
    }

    /**
     * 清除列表的元素
     */
    public void clearItems() {
        synchronized (lock) {
            if (items != null)
                items.clear();
        }
    }

    /**
     * 删除一个元素
     */
    public void removeItem(T t) {
        synchronized (lock) {
            if (items != null)
                items.remove(t);
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // position is not range-checked, so an index outside the list throws from the list itself.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when items are inserted or removed ahead of it.
        return position;
    }
}
