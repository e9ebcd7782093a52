/*
 * Describes the channel table of the channel database: its column names, the content URI for
 * channel rows, the SQL that creates the table with an update trigger tied to channel_category,
 * and a row object built from a cursor. The static sets sort column names by value type, and the
 * constructor hands them to AbsData together with the cursor. ChannelProvider gives schema to its
 * DatabaseHelper, and ChannelDetailView joins this table with channel_category.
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

public class Channel extends AbsData {
	private static final String LOG_TAG = "Channel";

	public static final String CONTENT_NAME = "channel";
	public static final String TABLE_NAME = "channel";

	
	public static final String CHANNEL_ID      = "channel_id";
	public static final String CHANNEL_NAME    = "channel_name";
	public static final String CHANNEL_DES     = "channel_des";
	public static final String ICON    		   = "icon";
	public static final String COVER    	   = "cover";
	public static final String TOPIC_NAME	   = "topic_name";
	public static final String ACCOUNT         = "account";
	public static final String STATUS          = "status";
	public static final String UPDATE_TIME     = "update_time";
	public static final String IS_DEFAULT      = "is_default";
	public static final String IS_SUBSCRIBED   = "is_subscribed";// 是否订阅
	public static final String ORDER           = "channel_order";// 在列表中的顺序
	public static final String FAVOR_POSITION  = "favor_position";
	public static final String CATEGORY_ID     = "category_id";
	public static final String CATEGORY_NAME   = "category_name";
	public static final String IS_SELECT   	   = "is_select";
	public static final String IS_RECOMMEND    = "is_recommend";//是否是推荐频道
	public static final String CHANNEL_TYPE    = "channel_type";
	public int status;
	
	public static final String TRIGGER_FK_INSERT = "fk_Insert";
	public static final String TRIGGER_FK_UPDATE = "fk_Update";

	private static final String POS_DIVIDER = ":";

	@Override
	protected Uri getBaseUri() {
		return getContentUri();
	}

	/**
	 * Column names grouped by the Java type of their values. Adding a name that is already
	 * present, as happens with TOPIC_NAME, leaves a HashSet unchanged.
	 */
	private static final HashSet<String> COLUMNS_STR = new HashSet<String>();
	private static final HashSet<String> COLUMNS_LONG = new HashSet<String>();
	private static final HashSet<String> COLUMNS_BOOL = new HashSet<String>();

	static {
		COLUMNS_BOOL.add(IS_DEFAULT);
		COLUMNS_BOOL.add(IS_SUBSCRIBED);
	}

	private static final HashSet<String> COLUMNS_INT = new HashSet<String>();

	static {
		COLUMNS_INT.add(BaseColumns._ID);
		COLUMNS_INT.add(FAVOR_POSITION);
	}

	static {
		COLUMNS_STR.add(CHANNEL_ID);
		COLUMNS_STR.add(CHANNEL_NAME);
		COLUMNS_STR.add(CHANNEL_DES);
		COLUMNS_STR.add(ICON);
		COLUMNS_STR.add(COVER);
		COLUMNS_STR.add(TOPIC_NAME);
	}

	static {
		COLUMNS_INT.add(STATUS);
	}

	static {
		COLUMNS_INT.add(ORDER);
	}

	static {
		COLUMNS_STR.add(TOPIC_NAME);
	}

	static {
		COLUMNS_LONG.add(UPDATE_TIME);
	}
	
	static {
		// category_name is not a column of the channel table; a cursor over view_channel_detail
		// carries it, taken from channel_category.
		COLUMNS_STR.add(CATEGORY_ID);
		COLUMNS_STR.add(CATEGORY_NAME);
	}
	
	static {
		COLUMNS_BOOL.add(IS_SELECT);
	}

	static {
		COLUMNS_BOOL.add(IS_RECOMMEND);
	}
	
	static {
		COLUMNS_INT.add(CHANNEL_TYPE);
	}

	private static Uri sContentUri = null;

	/**
	 * Built on the first call by appending "channel" as a path segment to the provider authority
	 * URI, then reused. The null check is not synchronized, so two threads may each build an equal
	 * Uri.
	 */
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
			// AUTOINCREMENT makes SQLite hand out _id values that are never reused, even after
			// rows are deleted.
			ddlBuf.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			ddlBuf.append(CHANNEL_ID).append(" TEXT NOT NULL, ");
			ddlBuf.append(CHANNEL_NAME).append(" TEXT NOT NULL, ");
			ddlBuf.append(CHANNEL_DES).append(" TEXT, ");
			ddlBuf.append(ICON).append(" TEXT, ");
			ddlBuf.append(COVER).append(" TEXT, ");
			ddlBuf.append(STATUS).append(" INTEGER, ");
			ddlBuf.append(TOPIC_NAME).append(" TEXT, ");
			// SQLite gives the declared types LONG and BOOLEAN NUMERIC affinity, so times and
			// flags are stored as integers.
			ddlBuf.append(UPDATE_TIME).append(" LONG, ");
			ddlBuf.append(ORDER).append(" INTEGER, ");
			ddlBuf.append(IS_DEFAULT).append(" BOOLEAN, ");
			ddlBuf.append(IS_SUBSCRIBED).append(" BOOLEAN , ");
			// A row inserted without favor_position gets -1.
			ddlBuf.append(FAVOR_POSITION).append(" INTEGER DEFAULT -1, ");
			// category_id must be given on every insert. The trigger below checks it against
			// channel_category only on update, so an insert is not checked.
			ddlBuf.append(CATEGORY_ID).append(" TEXT NOT NULL , ");
			ddlBuf.append(IS_SELECT).append(" BOOLEAN , ");
			ddlBuf.append(IS_RECOMMEND).append(" BOOLEAN , ");
			ddlBuf.append(CHANNEL_TYPE).append(" INTEGER ");			
			
			DbUtils.createTable(db, TABLE_NAME, ddlBuf.toString());

			// raise(rollback) aborts the update and rolls back the whole enclosing transaction
			// when no channel_category row has a category_id equal to the new value. The subquery
			// is null only when nothing matches, because category_id is never null. An update that
			// leaves category_id unchanged passes only while its category row exists.
			StringBuilder body = new StringBuilder();
			body.append(" select raise(rollback,'the channel category is not exist')");
			body.append(" where (select ").append(CATEGORY_ID)
					.append(" from ").append(ChannelCategory.TABLE_NAME).append(" where ")
					.append(CATEGORY_ID).append(" = ").append(" new.")
					.append(CATEGORY_ID).append(") is null");

			StringBuilder tail = new StringBuilder();
			tail.append(" for each row ");

			DbUtils.createTrigger(db, TABLE_NAME, TRIGGER_FK_UPDATE, "before update", tail.toString(), body.toString());
		}

		// Returns false for every version pair; no migration statements run here.
		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			return false;
		}

	};

	/**
	 * The sets are passed in the order string, int, long, boolean. Exchanging two of them would
	 * file columns under the wrong type.
	 */
	public Channel(Cursor c) {
		super(c, true, COLUMNS_STR, COLUMNS_INT, COLUMNS_LONG, COLUMNS_BOOL);
	}

	
}
