/*
 * Wraps a DatabaseHelper whose file may sit on external storage and guards each operation with a
 * reference count. Each insert2, update2, delete2, replace2, query2 and execSql acquires a
 * reference and refuses the call when the file and storage look unavailable. It then runs one
 * SQLiteDatabase operation, closes the helper on any SQLException and releases the reference;
 * query2 instead passes its reference to the returned cursor. The storage type chosen at
 * construction decides when the database closes: legacy files close when the count drops to zero,
 * and observed files close on an ExternalStorageObserver event.
 */
package com.cyvolio.offlinereader.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;

import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.FileUtils;

import com.cyvolio.offlinereader.util.DatabaseHelper;
import com.cyvolio.offlinereader.util.TableSchema;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class ExternalDatabaseHelper extends DatabaseHelper{
    private static final String TAG = "ExternalDatabaseHelper";
    /**
     * Values from storageTypeOf: NONE for files outside external storage, LEGACY for external
     * files before FROYO, and OBSERVED for external files from FROYO on.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_LEGACY = 1;
    private static final int TYPE_OBSERVED = 2;
    private static final int EVENT_MASK = FileObserver.CLOSE_WRITE | FileObserver.CLOSE_NOWRITE;

    /**
     * Counts callers inside an operation or holding an open query cursor; it only leads to closing
     * for TYPE_LEGACY.
     */
    private AtomicInteger refCount = new AtomicInteger(0);

    private final File databaseFile;
    private final int storageType;
    private final File externalDir;
    private final FileObserver observer;
    private final boolean lockingEnabled;
    
    public ExternalDatabaseHelper(Context context, File file,
            int version, boolean lockingEnabled,
            TableSchema... tables) {
        
        super(context, file.getAbsolutePath(), version, tables);
        
        this.databaseFile = file;
        this.lockingEnabled = lockingEnabled;
        storageType = storageTypeOf(this.databaseFile);
        // Only observed storage gets an external directory and an observer on its root; both stay
        // null otherwise, which also turns off the availability check in every operation.
        if (storageType == TYPE_OBSERVED) {
            externalDir = Environment.getExternalStorageDirectory();
            observer = 
                    new ExternalStorageObserver(this, externalDir.getAbsolutePath(), EVENT_MASK);
        } else {
            externalDir = null;
            observer = null;
        }
    }
    public ExternalDatabaseHelper(Context context, File file,
            int version, TableSchema... tables) {
        this(context, file, version, true, tables);
    }

    private static int storageTypeOf(File path) {
        if (path != null 
                && FileUtils.isSubPath(Environment
                        .getExternalStorageDirectory().getAbsolutePath(), path.getAbsolutePath())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                return TYPE_OBSERVED;
            }
            return TYPE_LEGACY;
        }
        return TYPE_NONE;
    }
    
    public int update2(String table, ContentValues values, String whereClause, String[] whereArgs) {
        acquire();
        try {
            // Refused only when observed storage is in use, the database file is missing and the
            // storage root is not writable; a missing file on a writable root, or an existing file
            // on an unwritable one, still passes.
            if (externalDir != null && (!databaseFile.exists() && !externalDir.canWrite())) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = getWritableDatabase();
            return db.update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            // SQLiteDiskIOException is an SQLException, so the availability failure also ends here
            // and closes the helper before the exception is rethrown.
            close();
            throw e;
        } finally {
            // Released in finally so the count returns to its prior value whether the operation
            // succeeds or throws.
            release();
        }
    }
    
    public int delete2(String table, String whereClause, String[] whereArgs) {
        acquire();
        try {
            if (externalDir != null && (!databaseFile.exists() && !externalDir.canWrite())) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = getWritableDatabase();
            return db.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            release();
        }
    }
    
    public long insert2(String table, String nullColumnHack, ContentValues values) {
        acquire();
        try {
            if (externalDir != null && (!databaseFile.exists() && !externalDir.canWrite())) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = getWritableDatabase();
            return db.insert(table, nullColumnHack, values);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            release();
        }
        
    }
    
    /**
     * Uses the readable database and, on success, moves the reference into the returned cursor
     * wrapper, so the count stays raised until the caller closes that cursor.
     */
    public Cursor query2(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        Cursor ret = null;
        boolean needRelease = true;
        acquire();
        try {
            if (externalDir != null && (!databaseFile.exists() && !externalDir.canWrite())) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(table, columns, selection, selectionArgs, 
                    groupBy, having, orderBy);
            if (cursor != null) {
                ret = new CursorWrapperWithRelease(this, cursor);
                needRelease = false;
            }
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            // Reached with the flag still set when the query threw or returned null, so no wrapper
            // owns the reference.
            if (needRelease) {
                release();
            }
        }
        return ret;
    }

    public synchronized void acquire() {
        // 引用计数，release() 时归零且为 TYPE_LEGACY 会关闭数据库
        refCount.incrementAndGet();
    }
    
    /**
     * Runs a raw statement with no result, under the same guard and cleanup as update2.
     */
    public void execSql(String sql) {
        acquire();
        try {
            if (externalDir != null && (!databaseFile.exists() && !externalDir.canWrite())) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            release();
        }
    }

    public long replace2(String table, String nullColumnHack, ContentValues values) {
        acquire();
        try {
            if (externalDir != null && (!databaseFile.exists() && !externalDir.canWrite())) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = getWritableDatabase();
            return db.replace(table, nullColumnHack, values);
        } catch (SQLException e) {
            close();
            throw e;
        } finally {
            release();
        }
    }

    /**
     * For TYPE_LEGACY, closes once the count reaches zero or below; with two open cursors the
     * count is 2, and only closing the second one closes the database.
     */
    public synchronized void release() {
        if (refCount.decrementAndGet() <= 0
                && TYPE_LEGACY == storageType) {

            close();
        }
    }

    @Override
    public void close() {
        // Stopping the observer first keeps storage events from arriving after the database is
        // closed.
        if (observer != null ) {
            observer.stopWatching();
        }
        Logger.verbose(TAG, "Close DB:" + databaseFile);
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.setLockingEnabled(lockingEnabled);
        // Applies the constructor's locking flag to each opened database and restarts watching,
        // pairing with the stopWatching in close.
        if (observer != null ) {
            observer.startWatching();
        }
    }
    
}
