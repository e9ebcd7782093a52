package cn.sybedor.android.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema statements; see {@link DbUtils}.
 */
public final class SQLiteUtils {

    private SQLiteUtils() {
    }

    public static void createTable(SQLiteDatabase db, String table, String columns) {
        DbUtils.createTable(db, table, columns);
    }

}
