/*
 * Wraps one content-provider row as typed column values and tracks edits against what was last
 * loaded. Loading from a Cursor fills the loaded values. Setters record only values that differ
 * from them, and getters prefer a pending edit over the loaded value. commitChange inserts when no
 * positive _ID is known and updates the row URI otherwise, then folds the pending edits into the
 * loaded values. The reload methods refresh the loaded values from a Cursor or from the provider
 * and can drop pending edits that now match.
 */
package com.cyvolio.offlinereader.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.sybedor.android.utils.IoUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.LangUtils;

public abstract class AbsData implements BaseColumns {
    private static final String LOG_TAG = "AbsData";

    /**
     * When true, any column in the sets that the Cursor lacks is skipped on load instead of being
     * read.
     */
    private final boolean mIgnoreNotExist;

    /**
     * Column names per type; each setter accepts only names in its own set, and a null set lets
     * any non-empty name through.
     */
    private final Set<String> COLUMNS_STR;
    private final Set<String> COLUMNS_INT;
    private final Set<String> COLUMNS_LONG;
    private final Set<String> COLUMNS_BOOL;

    /**
     * Values as last loaded from a Cursor or committed to the provider.
     */
    private final ContentValues mCurrentValues;
    /**
     * Pending edits by column; a key here overrides the same key in mCurrentValues for every
     * getter, and a non-empty map is what makes needCommitChange true.
     */
    private final ContentValues mChangedValues;

    protected AbsData(boolean ignoreNotExist, Set<String> stringSet,
            Set<String> intSet, Set<String> longSet, Set<String> boolSet) {
        super();
        mIgnoreNotExist = ignoreNotExist;
        COLUMNS_INT = intSet;
        COLUMNS_LONG = longSet;
        COLUMNS_STR = stringSet;
        COLUMNS_BOOL = boolSet;
        mCurrentValues = new ContentValues();
        mChangedValues = new ContentValues();
    }

    /**
     * Defaults to skipping columns the Cursor does not have.
     */
    protected AbsData(Set<String> stringSet, Set<String> intSet,
            Set<String> longSet, Set<String> boolSet) {
        this(true, stringSet, intSet, longSet, boolSet);
    }

    protected AbsData(Cursor c, boolean ignoreNotExist, Set<String> stringSet,
            Set<String> intSet, Set<String> longSet, Set<String> boolSet) {
        this(ignoreNotExist, stringSet, intSet, longSet, boolSet);
        init(c, ignoreNotExist);
    }

    /**
     * Records the value only when it differs from the loaded one, so setting a column back removes
     * the pending entry. Example: loaded 3, setting 5 stores 5, then setting 3 removes the key and
     * leaves nothing to commit. Booleans also pass through here as 1 or 0.
     */
    private final void _setInt(String key, int value) {
        if (LangUtils.equals(mCurrentValues.getAsInteger(key), value)) {
            mChangedValues.remove(key);
        } else {
            mChangedValues.put(key, value);
        }
    }

    /**
     * Reads the Cursor's current row into mCurrentValues only, one type set after another, and
     * leaves pending edits untouched; columns absent from the Cursor are skipped when
     * ignoreNotExist is true.
     */
    private void init(Cursor c, boolean ignoreNotExist) {
        String s;
        int index;
        final Set<String> colStrs = this.COLUMNS_STR;
        final Set<String> colInts = this.COLUMNS_INT;
        final Set<String> colLongs = this.COLUMNS_LONG;
        final Set<String> colBools = this.COLUMNS_BOOL;
        if (colStrs != null) {
            for (String col : colStrs) {
                index = c.getColumnIndex(col);
                if (index >= 0 || !ignoreNotExist) {
                    s = c.getString(index);
                    mCurrentValues.put(col, s);
                }
            }
        }
        if (colLongs != null) {
            long l;
            for (String col : colLongs) {
                index = c.getColumnIndex(col);
                if (index >= 0 || !ignoreNotExist) {
                    l = c.getLong(index);
                    mCurrentValues.put(col, l);
                }
            }
        }
        if (colInts != null) {
            int i;
            for (String col : colInts) {
                index = c.getColumnIndex(col);
                if (index >= 0 || !ignoreNotExist) {
                    i = c.getInt(index);
                    mCurrentValues.put(col, i);
                }
            }
        }
        if (colBools != null) {
            int i;
            for (String col : colBools) {
                index = c.getColumnIndex(col);
                if (index >= 0 || !ignoreNotExist) {
                    i = c.getInt(index);
                    // booleans are kept as 0/1 integers
                    mCurrentValues.put(col, (i == 0) ? 0 : 1);
                }
            }
        }
    }

    /**
     * getUri appends the id to this URI, and commitChange inserts new rows into it.
     */
    protected abstract Uri getBaseUri();

    public void commitChange(ContentResolver resolver) {
        // Does nothing when no edits are pending.
        if (needCommitChange()) {
            Uri u = this.getUri();
            // No positive id means the row is new, so it is inserted with only the pending values.
            if (u == null) {
                u = resolver.insert(getBaseUri(), mChangedValues);
                // The id parsed from the returned URI is stored through setInt, which throws if
                // COLUMNS_INT is non-null and lacks _ID; it lands in mChangedValues and is moved
                // into mCurrentValues by the putAll below.
                if (u != null)
                    setInt(_ID, (int) ContentUris.parseId(u));
            } else {
                resolver.update(u, mChangedValues, null, null);
            }
            // Pending edits become the loaded state, so a second commitChange with no new edits
            // sends nothing.
            mCurrentValues.putAll(mChangedValues);
            mChangedValues.clear();
        }
    }

    public void delete(ContentResolver resolver) {
        // Only a row with a positive id is deleted; the local values are kept.
        Uri u = this.getUri();
        if (u != null) {
            resolver.delete(u, null, null);
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong T fails with a ClassCastException at the
     * caller, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        if (mChangedValues.containsKey(name)) {
            return (T) mChangedValues.get(name);
        }
        return (T) mCurrentValues.get(name);
    }

    public ContentValues getAllValues(boolean includeId, boolean resetStatus) {
        // Pending values overwrite loaded ones for shared keys; with resetStatus the edits are
        // also marked as committed without anything being written.
        ContentValues all = new ContentValues(mCurrentValues);
        all.putAll(mChangedValues);
        if (resetStatus) {
            mCurrentValues.putAll(mChangedValues);
            mChangedValues.clear();
        }
        if (!includeId) {
            // With includeId false the result carries no _ID, even if one is loaded or pending.
            all.remove(_ID);
        }
        return all;
    }

    public boolean getBoolean(String name) {
        // A column with no value reads as -1 from getInt, so getBoolean returns true for it.
        int l = this.getInt(name);
        return l != 0;
    }

    public int getId() {
        return this.getInt(_ID);
    }

    public int getInt(String name) {
        Integer l;
        if (mChangedValues.containsKey(name)) {
            l = mChangedValues.getAsInteger(name);
        } else {
            l = mCurrentValues.getAsInteger(name);
        }
        // -1 stands for a column with no value in either map.
        return (l == null) ? -1 : l;
    }

    public long getLong(String name) {
        Long l;
        if (mChangedValues.containsKey(name)) {
            l = mChangedValues.getAsLong(name);
        } else {
            l = mCurrentValues.getAsLong(name);
        }

        return (l == null) ? -1 : l;
    }

    public String getString(String name) {
        if (mChangedValues.containsKey(name)) {
            return mChangedValues.getAsString(name);
        } else {
            return mCurrentValues.getAsString(name);
        }
    }

    /**
     * @param resetStatus
     *            是否在取回后重置变更状态。
     * @return 尚未提交的变更数据
     */
    public ContentValues getUncommittedValues(boolean resetStatus) {
        // Copied before the reset so the returned values survive clearing.
        ContentValues uncommittedChanges = new ContentValues(mChangedValues);
        if (resetStatus) {
            mCurrentValues.putAll(mChangedValues);
            mChangedValues.clear();
        }
        return uncommittedChanges;
    }

    public Uri getUri() {
        int id = getId();
        // Yields null when the id is zero, negative or unset (-1), which commitChange and delete
        // treat as an unsaved row.
        return id > 0 ? ContentUris.withAppendedId(this.getBaseUri(), id)
                : null;
    }

    public boolean isChanged(String name) {
        return mChangedValues.containsKey(name);
    }

    public boolean needCommitChange() {
        return mChangedValues.size() > 0;
    }

    /**
     * 从Cursor当前指向的记录中取回数据，记录id与当前id不匹配时不读入。
     * 
     * @param c
     *            要读入的Cursor，此方法会从当前Cursor指向的记录读取数据，不会关闭Cursor。
     * @param resetStatus
     *            是否在取回后重置变更状态。
     */
    public void reload(Cursor c, boolean resetStatus) {
        int id = this.getId();
        // When a positive id is known, a row with another _ID is not read; with no id yet any row
        // is accepted. Example: id 7 against a cursor row with id 9 returns early.
        if (c == null || (id > 0 && id != c.getInt(c.getColumnIndexOrThrow(_ID)))) {
            if (resetStatus) {
                mChangedValues.clear();
            }
            return;
        }
        init(c, mIgnoreNotExist);
        if (resetStatus) {
            mChangedValues.clear();
        } else {
            HashSet<String> dontChange = new HashSet<String>();
            Object newValue;
            String key;
            // Pending edits that now equal the freshly loaded value are dropped. Keys are
            // collected first because removing them while iterating the map could fail. Example:
            // pending title "A" against reloaded "A" is removed, while pending "B" stays.
            for (Map.Entry<String, Object> e : mChangedValues.valueSet()) {
                key = e.getKey();
                newValue = mCurrentValues.get(key);
                if (LangUtils.equals(e.getValue(), newValue)) {
                    dontChange.add(key);
                }
            }
            for (String k : dontChange) {
                mChangedValues.remove(k);
            }
        }
    }

    /**
     * 从DB中取回数据，如果对应记录不存在将移除当前id。
     * 
     * @param resetStatus
     *            是否在取回后重置变更状态。
     */
    public void reload(ContentResolver resolver, boolean resetStatus) {
        Uri u = this.getUri();
        // With no positive id there is no row to query.
        if (u == null) {
            if (resetStatus) {
                mChangedValues.clear();
            }
            return;
        }

        Cursor c = null;
        try {
            c = resolver.query(u, null, null, null, null);
            if (c.moveToFirst()) {
                reload(c, resetStatus);
            } else {
                // The row no longer exists; removing the loaded _ID makes getId fall back to -1
                // and getUri to null, unless an _ID edit is pending.
                mCurrentValues.remove(_ID);
                if (resetStatus) {
                    mChangedValues.clear();
                }
            }
        } finally {
            // The cursor is closed even when reloading throws.
            IoUtils.closeQuietly(LOG_TAG, c);
        }
    }

    public void setBoolean(String name, Boolean value) {
        if (TextUtils.isEmpty(name)
                || (COLUMNS_BOOL != null && !COLUMNS_BOOL.contains(name))) {
            throw new IllegalArgumentException(name + " is not a bool column.");
        }
        // Stored as 1 or 0, the same form init uses for boolean columns.
        this._setInt(name, value ? 1 : 0);
    }

    public void setInt(String name, int value) {
        if (TextUtils.isEmpty(name)
                || (COLUMNS_INT != null && !COLUMNS_INT.contains(name))) {
            throw new IllegalArgumentException(name + " is not a int column.");
        }
        this._setInt(name, value);
    }

    public void setLong(String name, long value) {
        if (TextUtils.isEmpty(name)
                || (COLUMNS_LONG != null && !COLUMNS_LONG.contains(name))) {
            throw new IllegalArgumentException(name + " is not a long column.");
        }
        // Same rule as _setInt: equal to the loaded value removes the pending entry.
        if (LangUtils.equals(mCurrentValues.getAsLong(name), value)) {
            mChangedValues.remove(name);
        } else {
            mChangedValues.put(name, value);
        }
    }

    public void setString(String name, String value) {
        if (TextUtils.isEmpty(name)
                || (COLUMNS_STR != null && !COLUMNS_STR.contains(name))) {
            throw new IllegalArgumentException(name
                    + " is not a String column.");
        }
        if (LangUtils.equals(mCurrentValues.getAsString(name), value)) {
            mChangedValues.remove(name);
        } else {
            mChangedValues.put(name, value);
        }
    }
}
