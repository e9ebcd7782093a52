package com.cyvolio.offlinereader.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Base for one slice of the provider's URIs. The parent gives it a run of match codes through
 * registerMatch and passes those codes back with every operation.
 */
public abstract class SubProvider<T extends ContentProvider> {

    protected final T mParent;
    protected final Context mContext;
    protected final ContentResolver mResolver;

    protected final String mAuthority;
    protected final String DIR_BASE_TYPE;
    protected final String ITEM_BASE_TYPE;
    
    public static final String PARAM_UID = "uid";
    public static final String PARAM_ACCOUNT = "account";

    public SubProvider(T parent, String authority) {
        mParent = parent;
        // Context and resolver are read at construction, so the parent must already have its
        // context attached.
        mContext = mParent.getContext();
        mResolver = mContext.getContentResolver();

        mAuthority = authority;
        // For example, authority "a" gives "vnd.android.cursor.dir/a" and
        // "vnd.android.cursor.item/a".
        DIR_BASE_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + authority;
        ITEM_BASE_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + authority;
    }

    /**
     * 用来获取应该操作哪个SQLiteOpenHelper对象
     * 
     * @param helper 全匹配的Helper对象
     * @param match 匹配的代码
     * @param uri 用户传入的URI
     * @return 用来进行操作的真实的Helper
     */
    protected SQLiteOpenHelper getRealHelper(SQLiteOpenHelper helper, int match, Uri uri) {
        return helper;
    }
    
    /**
     * 根据条件刷新数据
     * 
     * @param uri 改变Uri
     * @param match 调用的类型
     * @param values 改变后的新值
     * @param where 筛选条件
     * @param whereArgs 筛选条件
     * @return 影响到的行数
     */
    public int update(SQLiteOpenHelper helper, int match, Uri uri,
            ContentValues values, String where, String[] whereArgs) {
        // Writes use the writable database. A null helper yields a null database, which the
        // subclass receives unchanged.
        return update(getDatabase(helper, false), match, uri, values, where, whereArgs);
    }
    protected abstract int update(SQLiteDatabase sqdb, int match, Uri uri,
            ContentValues values, String where, String[] whereArgs);

    public ParcelFileDescriptor openFile(int type, Uri uri,
    		String mode) throws FileNotFoundException {
    	throw new FileNotFoundException("No files supported by provider at " + uri);
    }

    public AssetFileDescriptor openAssetFile(int type, Uri uri,
    		String mode) throws FileNotFoundException {
    	ParcelFileDescriptor fd = openFile(type, uri, mode);
    	// Offset 0 with length -1 (UNKNOWN_LENGTH) covers the whole file.
    	return fd != null ? new AssetFileDescriptor(fd, 0, -1) : null;
    }
    
    /**
     * Returns the content-provider-style MIME types of the various
     * types accessible through this content provider.
     *
     * @param uri the URI to query.
     * @return a MIME type string, or null if there is no type.
     */
    public abstract String getType(Uri uri, int type);

    /**
     * Inserts a new record.
     * 
     * @param helper Helper
     */
    public Uri insert(SQLiteOpenHelper helper, int match, Uri uri, ContentValues values) {
        return insert(getDatabase(helper, false), match, uri, values);
    }
    protected abstract Uri insert(SQLiteDatabase sqdb, int match, Uri uri, ContentValues values);
    
    /**
     * Applies the given {@link ContentProviderOperation} objects on the writable
     * database of the helper, storing the results from {@code offset} on.
     *
     * @param helper Helper
     * @param operations the operations to apply
     * @param fillRets the array that receives the results
     * @param offset the index of the first result in {@code fillRets}
     * @throws OperationApplicationException thrown if any operation fails
     */
    public void applyBatch(SQLiteOpenHelper helper,
            ArrayList<ContentProviderOperation> operations, 
                ContentProviderResult[] fillRets/* OUT */, 
                    int offset) throws OperationApplicationException {
        
        final SQLiteDatabase sdb = getDatabase(helper, false);
        applyBatch(sdb, operations, fillRets, offset);
    }
    
    protected ContentProviderResult[] applyBatch(SQLiteDatabase sqdb,
            ArrayList<ContentProviderOperation> operations, 
                ContentProviderResult[] fillRets/* OUT */, 
                    int offset) throws OperationApplicationException {
        final int operSize =  operations.size();
        // Without a result array, a fresh one sized to the operations is used and the offset
        // resets to 0.
        if (fillRets == null) {
            fillRets = new ContentProviderResult[operSize];
            offset = 0;
        }
        // Operations run in order, and an exception stops the loop with earlier operations already
        // applied. Each operation gets the full result array and its absolute index, so
        // back-references can reach results from earlier runs in the same batch.
        for (int i = 0; i < operSize; i++) {
            // apply routes through mParent, so each operation re-enters the parent's insert,
            // update or delete and is matched again there.
            fillRets[i + offset] = 
                    operations.get(i).apply(mParent, fillRets, i + offset);
        }
        return fillRets;
    }
    
    /**
     * 是否支持bulkInsert方法
     * 
     * @param type 调用的类型
     * @return 支持bulkInsert方法
     */
    protected boolean isSupportBulkInsert(int type) {
        // The default of false makes the parent fall back to the base class's bulk insert.
        return false;
    }
    
    protected int bulkInsert(SQLiteDatabase sqdb, int match, Uri uri,
            android.content.ContentValues[] values) {
        // Only reached when isSupportBulkInsert returned true for the match.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " not support bulkInsert");
    }
    
    public int bulkInsert(SQLiteOpenHelper helper, int match, Uri uri,
            android.content.ContentValues[] values) {
        return bulkInsert(getDatabase(helper, false), match, uri, values);
    }

    /**
     * Handles a provider-defined method call. This default implementation
     * returns null.
     *
     * @param method the name of the method to call.
     * @param sub the string argument passed to the method.
     * @param extras Bundle that can be used for any extra parameters.
     * @return Bundle a Bundle containing any results.
     */
    public Bundle call(
            String method, String sub, Bundle extras) {
        return null;
    }

    /**
     * Deletes records
     * 
     * @param uri An URI to determine the item to delete.
     * @param helper SQLiteOpenHelper
     * @param type An type generated by {@link UriMatcher} to
     * determine the item to delete.
     * @param where An optional restriction to apply to rows when deleting.
     * @return Returns the number of rows affected.
     */
    public int delete(SQLiteOpenHelper helper, int type,
            Uri uri, String where, String[] whereArgs) {
        return delete(getDatabase(helper, false), type, uri, where, whereArgs);
    }
    protected abstract int delete(SQLiteDatabase sqdb, int type, Uri uri,
            String where, String[] whereArgs);

    /**
     * Query data.
     *
     * @param helper SQLiteOpenHelper
     * @param type An type generated by {@link UriMatcher} to
     * determine the content to query.
     * @param uri The URI to query.
     * @param projection a list of which columns to return. Passing null will
     * return all columns
     * @param selection the columns to filter on.
     * @param selectionArgs the selection arguments (for "?" in selection).
     * @param sortOrder order rows the results.
     * @return a Cursor or null.
     */
    public Cursor query(SQLiteOpenHelper helper, int type, Uri uri,
            String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Queries use the readable database.
        return query(getDatabase(helper, true), type, uri, projection, selection, 
                selectionArgs, sortOrder);
    }
    protected abstract Cursor query(SQLiteDatabase sqdb, int type, Uri uri,
            String[] projection, String selection,
            String[] selectionArgs, String sortOrder);
    
    protected SQLiteDatabase getDatabase(SQLiteOpenHelper helper, boolean isRead) {
        // Null in gives null out; callers pass that null on to the subclass methods.
        if (helper == null) {
            return null;
        }
        return isRead ? helper.getReadableDatabase() : helper.getWritableDatabase();
    }
    
    /**
     * onCreate
     */
    protected void onCreate() { }

    /**
     * shutdown
     */
    protected void shutdown() { }
    
    /**
     * 注册所有用到的SQLiteOpenHelper，以type做为KEY，使用被选用的SQLiteOpenHelper所在的type为VALUE
     * @param helpers outParam，不为null
     */
    protected abstract void registerSQLiteOpenHelper(SparseArray<SQLiteOpenHelper> helpers);
    
    /**
     * 
     * @param matcher 
     * @param matchCode 
     * @return 匹配的URI的总数
     */
    protected abstract int registerMatch(UriMatcher matcher, int matchCode);
    
    /**
     * Method names to route to this sub-provider's call. Null registers none.
     */
    protected String[] getCallMethods() {
        return null;
    }
    
    /**
     * @return null为没有办法进行apply batch操作
     */
    protected int[] getMatchForApplyBatch() {
        // Any non-null, non-empty result enables grouped batching in the parent for all
        // operations, not only these codes.
        return null;
    }
}
