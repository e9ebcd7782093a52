/*
 * Describes the channel_category table: its column names, its content URI, the SQL that creates it
 * together with a before-delete trigger that clears matching channel rows, and a row object read
 * from a cursor. Channel's update trigger and ChannelDetailView both look up rows in this table by
 * category_id.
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

public class ChannelCategory extends AbsData {
	private static final String LOG_TAG = "Channel";

	public static final String CONTENT_NAME    = "channel_category";
	public static final String TABLE_NAME      = "channel_category";

	public static final String CATEGORY_ID     = "category_id";
	public static final String CATEGORY_NAME   = "category_name";
	public static final String CATEGORY_DESC   = "category_desc";
	public static final String CATEGORY_ORDER  = "category_order";
	public int status;

	public static final String TRIGGER_FK_DEL = "fk_Del";

	@Override
	protected Uri getBaseUri() {
		return getContentUri();
	}

	/**
	 * Only _id and category_order are read as ints. category_id is text, the same as
	 * Channel.CATEGORY_ID, which it is compared with.
	 */
	private static final HashSet<String> COLUMNS_INT = new HashSet<String>();

	static {
		COLUMNS_INT.add(BaseColumns._ID);
	}

	static {
		COLUMNS_INT.add(CATEGORY_ORDER);
	}

	private static final HashSet<String> COLUMNS_STR = new HashSet<String>();

	static {
		COLUMNS_STR.add(CATEGORY_ID);
	}

	static {
		COLUMNS_STR.add(CATEGORY_NAME);
	}

	static {
		COLUMNS_STR.add(CATEGORY_DESC);
	}

	/**
	 * No column of this table is read as long or boolean, so these sets stay empty but are still
	 * passed to AbsData.
	 */
	private static final HashSet<String> COLUMNS_LONG = new HashSet<String>();
	private static final HashSet<String> COLUMNS_BOOL = new HashSet<String>();
	
	private static Uri sContentUri = null;

	public static Uri getContentUri() {
		if (sContentUri == null) {
			sContentUri = Uri.withAppendedPath(
					XLProvider.getAuthorityUri(), CONTENT_NAME);
		}
		return sContentUri;
	}

	static final TableSchema schema = new BaseTable(TABLE_NAME) {

		@Override
		public void createTable(Context c, SQLiteDatabase db) {

			StringBuilder ddlBuf = new StringBuilder();
			ddlBuf.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			ddlBuf.append(CATEGORY_ID).append(" TEXT NOT NULL, ");
			ddlBuf.append(CATEGORY_NAME).append(" TEXT NOT NULL, ");
			ddlBuf.append(CATEGORY_DESC).append(" TEXT, ");
			// category_order has no default, so each insert must set it. The detail view sorts
			// categories by it.
			ddlBuf.append(CATEGORY_ORDER).append(" INTEGER NOT NULL ");

			DbUtils.createTable(db, TABLE_NAME, ddlBuf.toString());

			// Deleting a category also deletes its channels
			StringBuilder body = new StringBuilder();
			// category_id is not declared unique, so when two categories share an id, deleting
			// either one removes the channels of both. Because the trigger runs before delete,
			// old.category_id is the value of the row about to be removed.
			body.append("delete from ").append(Channel.TABLE_NAME)
			.append(" where ").append(Channel.CATEGORY_ID)
			.append(" = ").append(" old.").append(CATEGORY_ID);
			StringBuilder tail = new StringBuilder();
			tail.append(" for each row ");

			DbUtils.createTrigger(db, TABLE_NAME, TRIGGER_FK_DEL, "before delete", tail.toString(), body.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Returns false whatever the versions; nothing is migrated.
			return false;
		}

	};

	public ChannelCategory(Cursor c) {
		super(c, true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
	}

}
