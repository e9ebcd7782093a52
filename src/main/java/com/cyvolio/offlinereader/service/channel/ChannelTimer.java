/*
 * Maps rows of the channel timer table, a channel ID with start and end times, onto the AbsData
 * base used by the app's provider. The static sets tell the base which columns are ints or longs;
 * the string and boolean sets stay empty. tableInfo holds the table's creation SQL and makes no
 * change on upgrade.
 */
package com.cyvolio.offlinereader.service.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.provider.AbsData;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.util.BaseTable;
import com.cyvolio.offlinereader.util.TableSchema;

import java.util.HashSet;

public class ChannelTimer extends AbsData{
	private static final String LOG_TAG = "ChannelTimmer";

	private static final HashSet<String> COLUMNS_INT = new HashSet<String>();
	private static final HashSet<String> COLUMNS_STR = new HashSet<String>();
	private static final HashSet<String> COLUMNS_LONG = new HashSet<String>();
	private static final HashSet<String> COLUMNS_BOOL = new HashSet<String>();

	/**
	 * Content path and table name share one spelled value.
	 */
	public static final String CONTENT_NAME = "channel_timmer";
	public static final String TABLE_NAME = "channel_timmer";
	
	public static final String CHANNEL_ID = "channel_id";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end";

	static {
		COLUMNS_INT.add(BaseColumns._ID);
		COLUMNS_INT.add(CHANNEL_ID);
		COLUMNS_LONG.add(START_TIME);
		COLUMNS_LONG.add(END_TIME);
	}

	private static Uri sContentUri = null;

	/**
	 * Built from the provider's authority URI on the first call and reused afterwards.
	 */
	public static Uri getContentUri() {
		if (sContentUri == null) {
			sContentUri = Uri.withAppendedPath(XLProvider.getAuthorityUri(), CONTENT_NAME);
		}
		return sContentUri;
	}

	static final TableSchema tableInfo = new BaseTable(TABLE_NAME) {

		@Override
		public void createTable(Context ctx, SQLiteDatabase db) {
			StringBuilder buff = new StringBuilder();
			// Column definitions come out as "_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id
			// INTEGER NOT NULL, start_time LONG, end LONG".
			buff.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			buff.append(CHANNEL_ID).append(" INTEGER NOT NULL, ");
			buff.append(START_TIME).append(" LONG, ");
			buff.append(END_TIME).append(" LONG ");
			DbUtils.createTable(db, TABLE_NAME, buff.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Returns false for any version pair without touching the schema.
			return false;
		}
	};

	public ChannelTimer(Cursor c) {
		// Reads the cursor's current row, typing each column by the four sets.
		super(c, true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
	}

	@Override
	protected Uri getBaseUri() {
		return getContentUri();
	}

	@Override
	public void setLong(String key, long value) {
		super.setLong(key, value);
	}
}
