/*
 * Gives TableSchema implementations a stored table name and a default drop by that name;
 * createTable stays abstract for subclasses.
 */
package com.cyvolio.offlinereader.util;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable implements TableSchema {

    private final String TABLE_NAME;

    public String getTableName() {
        return TABLE_NAME;
    }

    protected BaseTable(final String tableName) {
        TABLE_NAME = tableName;
    }

    @Override
    public boolean updateTable(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returning false makes DatabaseHelper drop and recreate every table, so subclasses
        // override this to migrate in place.
        return false;
    }

    @Override
    public boolean downgradeTable(final SQLiteDatabase db, int oldVersion, int newVersion) {
        return false;
    }
    @Override
    public void dropTable(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
}
