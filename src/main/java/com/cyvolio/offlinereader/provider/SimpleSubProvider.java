/*
 * Serves one SQLite table as a SubProvider bound to the given provider and authority, with a dir
 * URI ending in the content name and an item URI that adds "/#". Database, table and schema
 * settings come either from public static fields of a reference class or from constructor
 * arguments. registerMatch claims two match codes, registerSQLiteOpenHelper maps both to one
 * lazily created DatabaseHelper, and query, insert, update and delete work on the table, adding an
 * id filter for item URIs. With write checking on, each write entry point rejects callers from
 * other processes.
 */
package com.cyvolio.offlinereader.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.provider.BaseColumns;
import android.util.SparseArray;

import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.util.DatabaseHelper;
import com.cyvolio.offlinereader.util.TableSchema;

import java.util.ArrayList;

public class SimpleSubProvider<T extends ContentProvider> extends
        SubProvider<T> {
    private static final String LOG_TAG = "SimpleSubProvider";

    // For SubClass
    protected int MATCH_DIR, MATCH_ITEM;
    /**
     * Created on the first registerSQLiteOpenHelper, then closed and nulled by shutdown.
     */
    protected DatabaseHelper mOpenHelper;

    protected final String DATABASE;
    protected final int DATABASE_VERSION;
    protected final String TABLE_NAME;
    protected final TableSchema BUILDER;
    protected final String CONTENT_NAME;
    protected final String _ID;

    private final boolean WRITE_CHECKING;
    /**
     * Pid of the process that built this provider, compared with binder callers by
     * isCallingFromSelf.
     */
    private final int mPid;

    /**
     * 使用反射从 refClass 中读取常数 DATABASE、DATABASE_VERSION、TABLE_NAME、BUILDER、
     * CONTENT_NAME 和 _ID 来建立Provider。<br/>
     * “dir” URI以CONTENT_NAME为尾部，“item” URI为其后添上“/#”。
     * 
     * @param provider
     *            向Android注册的Provider。
     * @param refClass
     *            定义上述常数的类。
     * @param writeChecking
     *            是否拒绝来自其他进程的写操作（删除、插入、更新）
     */
    public SimpleSubProvider(T provider, String authority,
            Class<? extends BaseColumns> refClass, boolean writeChecking) {
        super(provider, authority);

        try {
            // Fields are read as statics through get(null); a missing field, a wrong type or a
            // failed read all become the IllegalArgumentException below.
            DATABASE = (String) refClass.getField("DATABASE").get(null);
            DATABASE_VERSION = refClass.getField("DATABASE_VERSION")
                    .getInt(null);
            TABLE_NAME = (String) refClass.getField("TABLE_NAME").get(null);
            BUILDER = (TableSchema) refClass.getField("BUILDER").get(
                    null);
            CONTENT_NAME = (String) refClass.getField("CONTENT_NAME")
                    .get(null);
            _ID = (String) refClass.getField("_ID").get(null);
            WRITE_CHECKING = writeChecking;
            mPid = android.os.Process.myPid();
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Target class should define DATABASE, DATABASE_VERSION, TABLE_NAME, BUILDER, CONTENT_NAME & _ID");
        }
    }

    /**
     * 
     * @param provider
     *            向Android注册的Provider。
     * @param CONTENT_NAME
     *            URI定义的尾部名，“dir” URI以此结尾，“item” URI为其后加上“/”和数据id。<br/>
     * @param writeChecking
     *            是否拒绝来自其他进程的写操作（删除、插入、更新）
     */
    public SimpleSubProvider(T provider, String authority,
            String CONTENT_NAME, String DATABASE, int DATABASE_VERSION,
            String TABLE_NAME, TableSchema BUILDER, String _ID,
            boolean writeChecking) {
        super(provider, authority);
        this.DATABASE = DATABASE;
        this.DATABASE_VERSION = DATABASE_VERSION;
        this.TABLE_NAME = TABLE_NAME;
        this.BUILDER = BUILDER;
        this.CONTENT_NAME = CONTENT_NAME;
        this._ID = _ID;
        WRITE_CHECKING = writeChecking;
        mPid = android.os.Process.myPid();
    }

    @Override
    public void applyBatch(SQLiteOpenHelper helper,
            ArrayList<ContentProviderOperation> operations,
            ContentProviderResult[] results, int offset)
            throws OperationApplicationException {
        if (WRITE_CHECKING && !isCallingFromSelf()) {
            throw new UnsupportedOperationException(
                    "Not support applyBatch from other process.");
        }
        super.applyBatch(helper, operations, results, offset);
    }

    @Override
    protected int bulkInsert(SQLiteDatabase db, int match, Uri uri,
            ContentValues[] values) {
        if (match == MATCH_ITEM) {
            throw new IllegalArgumentException("Not support insert for URI: "
                    + uri);
        }

        if (values == null || values.length <= 0)
            return 0;

        // One or two rows run without a transaction; three or more share one, so a failure rolls
        // all of them back.
        final boolean useBatch = values.length > 2;
        ArrayList<Uri> change = new ArrayList<Uri>();

        if (useBatch) {
            db.beginTransaction();
        }
        try {
            for (ContentValues v : values) {
                // insert() repeats the item and write checks; its UnsupportedOperationException is
                // not caught here and passes through once the finally block ends the transaction.
                if (insert(db, match, uri, v) != null) {
                    // The request URI is added once per inserted row rather than the row's own
                    // URI, so notifyChange below fires once per row on the same URI.
                    change.add(uri);
                }
            }
            if (useBatch) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException ex) {
            Logger.error(LOG_TAG, "Insert DB failed.", ex);
            // Inside a transaction nothing was marked successful, so the rows roll back and the
            // count drops to 0; without one, rows already inserted stay and are counted.
            if (useBatch) {
                change.clear();
            }
        } finally {
            if (useBatch) {
                db.endTransaction();
            }
        }
        if (!change.isEmpty()) {
            for (Uri u : change) {
                mResolver.notifyChange(u, null);
            }
        }

        return change.size();
    }

    @Override
    public int bulkInsert(SQLiteOpenHelper helper, int match, Uri uri,
            ContentValues[] values) {
        // The write check runs before the superclass opens a database or inserts anything.
        if (WRITE_CHECKING && !isCallingFromSelf()) {
            throw new UnsupportedOperationException(
                    "Not support bulkInsert from other process.");
        }
        return super.bulkInsert(helper, match, uri, values);
    }

    @Override
    public int delete(SQLiteDatabase db, int match, Uri uri, String where,
            String[] selectionArgs) {
        if (WRITE_CHECKING && !isCallingFromSelf()) {
            throw new UnsupportedOperationException(
                    "Not support delete from other process.");
        }
        // SQL where 添加_id过滤
        if (match == MATCH_ITEM) {
            // Example: an item URI ending in /5 gives the clause "<_ID>=5", which
            // DbUtils.joinSelections combines with the caller's where.
            long id = ContentUris.parseId(uri);
            where = DbUtils.joinSelections(_ID + "=" + id, where);
        }
        return db.delete(TABLE_NAME, where, selectionArgs);
    }

    @Override
    protected SQLiteDatabase getDatabase(SQLiteOpenHelper helper,
            boolean writable) {
        // Read-only opens stay available to other processes; only writable ones are refused.
        if (writable && WRITE_CHECKING && !isCallingFromSelf()) {
            throw new UnsupportedOperationException(
                    "Not support opration with write from other process.");
        }
        return super.getDatabase(helper, writable);
    }

    @Override
    public String getType(Uri uri, int match) {
        // Any match other than MATCH_DIR gets the item type.
        return match == MATCH_DIR ? (DIR_BASE_TYPE + "." + CONTENT_NAME)
                : (ITEM_BASE_TYPE + "." + CONTENT_NAME);
    }

    @Override
    public Uri insert(SQLiteDatabase db, int match, Uri uri,
            ContentValues values) {
        if (match == MATCH_ITEM) {
            throw new IllegalArgumentException("Not support insert for URI: "
                    + uri);
        }
        if (WRITE_CHECKING && !isCallingFromSelf()) {
            throw new UnsupportedOperationException(
                    "Not support insert from other process.");
        }

        // replace() overwrites a row with a conflicting key instead of failing, and its -1 error
        // result becomes a null URI here.
        long rowId = db.replace(TABLE_NAME, null, values);
        return rowId > 0 ? ContentUris.withAppendedId(uri, rowId) : null;
    }

    /**
     * Binder.getCallingPid returns this process's own pid when no incoming binder call is being
     * served; pid 0 is accepted as well.
     */
    protected boolean isCallingFromSelf() {
        final int pid = Binder.getCallingPid();
        return pid == 0 || pid == mPid;
    }

    @Override
    public Cursor query(SQLiteDatabase db, int match, Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String where;
        if (match == MATCH_ITEM) {
            long id = ContentUris.parseId(uri);
            where = DbUtils.joinSelections(_ID + "=" + id, selection);
        } else {
            where = selection;
        }

        // 查询数据库
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        // Queries are not write-checked, so other processes can read even with write checking on;
        // the caller owns and must close the Cursor.
        Cursor c = qb.query(db, projection, where, selectionArgs, null, null,
                sortOrder);
        return c;
    }

    @Override
    protected int registerMatch(UriMatcher matcher, int baseCode) {
        // Example: baseCode 10 gives MATCH_DIR 10 and MATCH_ITEM 11; returning 2 tells the caller
        // how many codes were used.
        MATCH_DIR = baseCode++;
        MATCH_ITEM = baseCode++;
        matcher.addURI(mAuthority, CONTENT_NAME, MATCH_DIR);
        matcher.addURI(mAuthority, CONTENT_NAME + "/#", MATCH_ITEM);
        return 2;
    }

    @Override
    protected void registerSQLiteOpenHelper(SparseArray<SQLiteOpenHelper> array) {
        // Both match codes share this one helper, and it is reused across calls.
        if (mOpenHelper == null) {
            mOpenHelper = new DatabaseHelper(mContext, DATABASE, DATABASE_VERSION,
                    BUILDER);
        }
        array.put(MATCH_DIR, mOpenHelper);
        array.put(MATCH_ITEM, mOpenHelper);
    }

    @Override
    protected void shutdown() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
            // Nulling the helper lets a later registerSQLiteOpenHelper create a fresh one.
            mOpenHelper = null;
        }
    }

    @Override
    public int update(SQLiteDatabase db, int match, Uri uri,
            ContentValues values, String where, String[] selectionArgs) {
        if (WRITE_CHECKING && !isCallingFromSelf()) {
            throw new UnsupportedOperationException(
                    "Not support update from other process.");
        }
        // Item URIs get the same id filter as in delete.
        if (match == MATCH_ITEM) {
            long id = ContentUris.parseId(uri);
            where = DbUtils.joinSelections(_ID + "=" + id, where);
        }
        return db.update(TABLE_NAME, values, where, selectionArgs);
    }

}
