package cn.sybedor.android.utils;

import android.content.res.AssetFileDescriptor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;

/**
 * SQL helpers: schema statements and where clauses.
 */
public final class DbUtils {

    private DbUtils() {
    }

    /**
     * columns is the column list without the parentheses.
     */
    public static void createTable(SQLiteDatabase db, String table, String columns) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
    }

    public static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }

    /**
     * when is e.g. "before update", tail e.g. " for each row ", body one statement without ';'.
     */
    public static void createTrigger(SQLiteDatabase db, String table, String name, String when,
            String tail, String body) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS " + name + " " + when + " ON " + table + tail
                + " BEGIN " + body + "; END");
    }

    public static void createView(SQLiteDatabase db, String view, String select) {
        db.execSQL("CREATE VIEW IF NOT EXISTS " + view + " AS " + select);
    }

    public static void dropView(SQLiteDatabase db, String view) {
        db.execSQL("DROP VIEW IF EXISTS " + view);
    }

    public static String columnSelection(String column) {
        return column + "=?";
    }

    /**
     * "(a) AND (b)"; when one side is empty, the other side alone.
     */
    public static String joinSelections(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }

    /**
     * a followed by b; either may be null.
     */
    public static String[] joinArgs(String[] a, String[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Fills each %s of format with the next arg.
     */
    public static String format(String format, String[] args) {
        return String.format(format, (Object[]) args);
    }

    /**
     * The items joined with ",", for an IN ( ... ) list.
     */
    public static String join(Object[] items) {
        return TextUtils.join(",", items);
    }

    /**
     * Runs a query for one BLOB and gives its bytes as a read-only file. No row, or a null
     * BLOB, throws FileNotFoundException.
     */
    public static AssetFileDescriptor queryAssetFile(SQLiteDatabase db, String sql, String[] args)
            throws FileNotFoundException {
        ParcelFileDescriptor pfd;
        try {
            pfd = DatabaseUtils.blobFileDescriptorForQuery(db, sql, args);
        } catch (SQLiteDoneException e) {
            pfd = null;
        }
        if (pfd == null) {
            throw new FileNotFoundException("No BLOB for " + sql);
        }
        return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

}
