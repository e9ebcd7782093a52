/*
 * Maps one row of the video table to an object and defines that table. The four column sets built
 * at class load are handed to the AbsData base with each cursor, naming which columns are strings,
 * ints, longs and booleans. getContentUri gives the provider address used by queries and updates,
 * and BUILDER creates the table and upgrades it from version 1. The handler reads rows through
 * this class, and the downloader changes fields with the typed setters and commits them.
 */
package com.cyvolio.offlinereader.service.video;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.provider.AbsData;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.util.BaseTable;
import com.cyvolio.offlinereader.util.TableSchema;

import java.util.HashSet;

public class Video extends AbsData implements IVideoDefines {

    private static final String LOG_TAG = "Video";

    private static final String TAG_DIVIDER = ":";

    private static final HashSet<String> COLUMNS_INT, COLUMNS_STR;
    private static final HashSet<String> COLUMNS_LONG, COLUMNS_BOOL;

    static {
        COLUMNS_BOOL = new HashSet<String>();
        COLUMNS_BOOL.add(HAS_CACHED);
        COLUMNS_BOOL.add(FAVORITE);

        COLUMNS_INT = new HashSet<String>();
        COLUMNS_INT.add("_id");
        COLUMNS_INT.add(SHARE_COUNT);
        COLUMNS_INT.add(DOWNLOAD_STATUS);
        COLUMNS_INT.add(ACTION_STATUS);
        COLUMNS_INT.add(DEST_STATUS);
        COLUMNS_INT.add(VIEW_TYPE);
        COLUMNS_INT.add(POSITION);
        COLUMNS_INT.add(NET_TYPE);
        COLUMNS_INT.add(VIEW_PERCENT);

        COLUMNS_STR = new HashSet<String>();
        COLUMNS_STR.add(CODEC);
        COLUMNS_STR.add(RESOURCE_ID);
        COLUMNS_STR.add(VIDEO_ID);
        COLUMNS_STR.add(CHANNEL_ID);
        COLUMNS_STR.add(SOURCE);
        COLUMNS_STR.add(SOURCE_URL);
        COLUMNS_STR.add(SHARE_TEXT);
        COLUMNS_STR.add(TITLE);
        COLUMNS_STR.add(DESCRIPTION);
        COLUMNS_STR.add(COVER_URL);
        COLUMNS_STR.add(VIDEO_URL);
        COLUMNS_STR.add(TAGS);
        COLUMNS_STR.add(COVER_LOCAL_PATH);
        COLUMNS_STR.add(VIDEO_LOCAL_PATH);

        COLUMNS_LONG = new HashSet<String>();
        COLUMNS_LONG.add(CURRENT_SIZE);
        COLUMNS_LONG.add(OVERDUE_TIME);
        COLUMNS_LONG.add(SPEED);
        COLUMNS_LONG.add(SIZE);
        COLUMNS_LONG.add(UPDATE_TIME);
        COLUMNS_LONG.add(DURATION);
        COLUMNS_LONG.add(LOCATION_TIME);
        COLUMNS_LONG.add(VALID_TIME);
        COLUMNS_LONG.add(PERIOD);
    }

    public static final String DATABASE = "video.db";
    public static final String TABLE_NAME = "video";
    public static final String CONTENT_NAME = "video";
    /**
     * The version that updateTable reaches from version 1.
     */
    public static final int DATABASE_VERSION = 2;

    private static Uri sContentUri = null;

    public static Uri getContentUri() {
        // Built on the first call from the provider authority plus "video", then reused for every
        // later call.
        if (sContentUri == null) {
            sContentUri = Uri.withAppendedPath(XLProvider.getAuthorityUri(),
                    CONTENT_NAME);
        }
        return sContentUri;
    }

    @Override
    protected Uri getBaseUri() {
        return getContentUri();
    }

    /**
     * The true flag and the four static sets go straight to AbsData; the sets are shared by all
     * instances.
     */
    public Video(Cursor c) {
        super(c, true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
    }

    /**
     * These overrides only delegate to AbsData.
     */
    @Override
    public void setInt(String column, int value) {
        super.setInt(column, value);
    }

    @Override
    public void setLong(String column, long value) {
        super.setLong(column, value);
    }

    @Override
    public void setString(String column, String value) {
        super.setString(column, value);
    }

    public static final TableSchema BUILDER = new BaseTable(Video.TABLE_NAME) {

        @Override
        public void createTable(Context context, SQLiteDatabase db) {
            StringBuilder createSB = new StringBuilder();
            // Construct table.
            createSB.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            // UNIQUE keeps one row per video, which matches the handler keying its tasks by this
            // id.
            createSB.append(VIDEO_ID).append(" TEXT NOT NULL UNIQUE, ");
            createSB.append(CHANNEL_ID).append(" TEXT NOT NULL, ");
            // BOOLEAN here and LONG below are not SQLite type names; under its affinity rules both
            // get NUMERIC affinity, so whole numbers are stored as integers.
            createSB.append(FAVORITE).append(" BOOLEAN DEFAULT 0,");
            createSB.append(VIEW_TYPE).append(" INTEGER DEFAULT 1, ");

            createSB.append(SHARE_COUNT).append(" INTEGER , ");
            createSB.append(DOWNLOAD_STATUS).append(" INTEGER, ");
            createSB.append(ACTION_STATUS).append(" INTEGER, ");
            createSB.append(DEST_STATUS).append(" INTEGER DEFAULT 0, ");
            createSB.append(POSITION).append(" INTEGER, ");
            // Defaults to NET_TYPE_WIFI, so a row inserted without a net_type downloads on wifi
            // only.
            createSB.append(NET_TYPE).append(" INTEGER DEFAULT 0, ");
            createSB.append(VIEW_PERCENT).append(" INTEGER DEFAULT 0, ");

            createSB.append(SOURCE).append(" TEXT , ");
            createSB.append(SOURCE_URL).append(" TEXT , ");
            createSB.append(SHARE_TEXT).append(" TEXT , ");
            createSB.append(TITLE).append(" TEXT , ");
            createSB.append(DESCRIPTION).append(" TEXT, ");
            createSB.append(CODEC).append(" TEXT, ");

            createSB.append(COVER_URL).append(" TEXT NOT NULL, ");
            createSB.append(VIDEO_URL).append(" TEXT NOT NULL, ");
            createSB.append(TAGS).append(" TEXT, ");
            createSB.append(COVER_LOCAL_PATH).append(" TEXT, ");
            createSB.append(VIDEO_LOCAL_PATH).append(" TEXT, ");
            createSB.append(RESOURCE_ID).append(" TEXT, ");

            createSB.append(OVERDUE_TIME).append(" LONG, ");
            createSB.append(SIZE).append(" LONG, ");
            createSB.append(UPDATE_TIME).append(" LONG, ");
            createSB.append(DURATION).append(" LONG, ");

            createSB.append(CURRENT_SIZE).append(" LONG, ");
            createSB.append(SPEED).append(" LONG, ");
            createSB.append(LOCATION_TIME).append(" LONG, ");
            createSB.append(PERIOD).append(" LONG, ");
            // The last column has no trailing comma; the table name goes to DbUtils.createTable
            // separately.
            createSB.append(VALID_TIME).append(" LONG ");

            DbUtils.createTable(db, TABLE_NAME, createSB.toString());
        }

        @Override
        public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a version-1 database is migrated, by adding resource_id and period; a version-2
            // database needs no change.
            if (oldVersion == 1) {
                db.execSQL("alter table " + TABLE_NAME + " add column " + RESOURCE_ID + " text");
                db.execSQL("alter table " + TABLE_NAME + " add column " + PERIOD + " long");
            }
            return false;
        }

    };
}
