/*
 * Opens an SQLite database through SQLiteOpenHelper and hands schema work to the TableSchema list
 * given at construction. Creation calls createTable on each table in order. An upgrade or
 * downgrade asks the tables in order to migrate inside one transaction, stopping at the first that
 * returns false; a false result or an SQLException makes it drop every table and rebuild through
 * onCreate.
 */
package com.cyvolio.offlinereader.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.sybedor.android.log.Logger;

/**
 * A helper class to manage database creation and version management.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private final TableSchema[] tables;
    private final Context context;
    private final String databaseName;
    /**
     * Target schema version; onUpgrade and onDowngrade compare against this field, while the
     * tables receive the framework's newVersion argument.
     */
    private final int version;

    public DatabaseHelper(final Context context, final String databaseName,
            final int v, TableSchema ... contracts) {
        super(context, databaseName, null, v);
        this.context = context;
        this.databaseName = databaseName;
        this.version = v;
        this.tables = contracts;
    }

    @Override
    protected void finalize()
            throws Throwable {
        // Closes any open database handle when the helper is garbage-collected.
        close();

        super.finalize();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        if (null != tables) {
            for (TableSchema table : tables) {
                table.createTable(context, db);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean destroy = false;
        if (oldVersion > version) {
            boolean success = true;
            db.beginTransaction();
            try {
                for (TableSchema table : tables) {
                    // Stops at the first table that cannot downgrade; the later tables are not
                    // asked.
                    if (success && table.downgradeTable(db, oldVersion, newVersion)) {
                    } else {
                        success = false;
                        break;
                    }
                }

                if (success) {
                    // Marks the migration as done so the rebuild check below is skipped.
                    oldVersion = version;
                } else {
                    destroy = true;
                }
                // The transaction is committed even when a table failed, since the tables are then
                // dropped and recreated anyway.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                destroy = true;
                Logger.error(TAG, "Update DB failed.", e);
            } finally {
                db.endTransaction();
            }
        }

        // Either a failed migration or a version still unequal to the target rebuilds every table
        // from scratch.
        if (destroy || (oldVersion != version && null != tables)) {
            Logger.debug(TAG, "Destroying all old data.");
            for (TableSchema table : tables) {
                table.dropTable(db);
            }

            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean destroy = false;
        if (oldVersion < version) {
            boolean success = true;
            db.beginTransaction();
            try {
                for (TableSchema table : tables) {
                    if (success && table.updateTable(db, oldVersion, newVersion)) {
                    } else {
                        success = false;
                        break;
                    }
                }

                if (success) {
                    oldVersion = version;
                } else {
                    destroy = true;
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                destroy = true;
                Logger.error(TAG, "Update DB failed.", e);
            } finally {
                db.endTransaction();
            }
        }

        // Example: stored version 2, target 3: if every updateTable returns true, oldVersion
        // becomes 3 and nothing is dropped; if the second table returns false, the third is never
        // asked, destroy is set and all tables are dropped and recreated through onCreate.
        if (destroy || (oldVersion != version && null != tables)) {
            Logger.debug(TAG, "Destroying all old data.");
            for (TableSchema table : tables) {
                table.dropTable(db);
            }

            onCreate(db);
        }
    }
}
