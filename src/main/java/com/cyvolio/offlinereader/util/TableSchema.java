package com.cyvolio.offlinereader.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface TableSchema {
    /**
     * Create the table, using the provided db instance.
     */
    void createTable(Context context, SQLiteDatabase db);

    /**
     * Drop the table, using the provided db instance.
     */
    void dropTable(SQLiteDatabase db);

    /**
     * Returns true if the table was migrated in place. Returning false makes the helper rebuild
     * all tables.
     */
    boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion);
    
    boolean downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
    
    String getTableName();
}
