/*
 * Serves the channel, channel_timmer, channel_category and view_channel_detail URIs of the shared
 * XLProvider from one SQLite database, channel.db. registerMatch gives each URI pattern a match
 * code counted up from basePos and maps it in mMatchMap to a local flag. Every later call turns
 * matchID into that flag, and mTableMap turns the flag into a table or view name.
 * registerSQLiteOpenHelper must run after registerMatch, because it hands the single
 * DatabaseHelper only the match codes already in mMatchMap. Writes notify observers through
 * mResolver only when a row changed.
 */
package com.cyvolio.offlinereader.service.channel;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.SparseArray;
import android.util.SparseIntArray;

import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.provider.SubProvider;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.util.DatabaseHelper;

public class ChannelProvider extends SubProvider<XLProvider> {

	/**
	 * Maps each match code from the parent's UriMatcher to a local flag; registerMatch fills it.
	 */
	private SparseIntArray mMatchMap = new SparseIntArray();

	/**
	 * Maps each local flag to a table or view name. The list flag and the id flag of one resource
	 * share a name.
	 */
	private SparseArray<String> mTableMap = new SparseArray<String>();
	public ChannelProvider(XLProvider parent, String authority) {
		super(parent, authority);

		// For authority "a.b", the channel list type becomes "vnd.android.cursor.dir/a.b.channel".
		mBaseDirType = "vnd.android.cursor.dir/" + authority + ".";
		mBaseItemType = "vnd.android.cursor.item/" + authority + ".";

		mTableMap.put(CHANNEL, Channel.TABLE_NAME);
		mTableMap.put(CHANNEL_ID, Channel.TABLE_NAME);
		mTableMap.put(CHANNEL_TIMER, "channel_timmer");
		mTableMap.put(CHANNEL_TIMER_ID, "channel_timmer");
		mTableMap.put(CHANNEL_CATEGORY, ChannelCategory.TABLE_NAME);
		mTableMap.put(CHANNEL_CATEGORY_ID, ChannelCategory.TABLE_NAME);
		mTableMap.put(CHANNEL_DETAIL_VIEW, ChannelDetailView.TABLE_NAME);
		mTableMap.put(CHANNEL_DETAIL_VIEW_ID, ChannelDetailView.TABLE_NAME);

	}

	// -------table id

	private static final int CHANNEL = 1;

	/**
	 * Flags run from 1 to 8, so none equals 0, the value SparseIntArray.get returns for a match
	 * code that was never registered.
	 */
	private static final int CHANNEL_ID = CHANNEL + 1;

	private static final int CHANNEL_TIMER = CHANNEL + 2;

	private static final int CHANNEL_TIMER_ID = CHANNEL + 3;
	
	private static final int CHANNEL_CATEGORY = CHANNEL + 4;
	
	private static final int CHANNEL_CATEGORY_ID = CHANNEL + 5;
	
	private static final int CHANNEL_DETAIL_VIEW = CHANNEL + 6;
	
	private static final int CHANNEL_DETAIL_VIEW_ID = CHANNEL + 7;

	private final String mBaseDirType;

	private final String mBaseItemType;

	@Override
	public String getType(Uri uri, int matchID) {

		String type = null;
		
		// An unregistered matchID gives flag 0, which no case handles, so the type is null.
		int tableFlag = mMatchMap.get(matchID);

		switch (tableFlag) {
		case CHANNEL:
			type = mBaseDirType + Channel.CONTENT_NAME;
			break;
			
		case CHANNEL_ID:
			type = mBaseItemType + Channel.CONTENT_NAME;
			break;
			
		case CHANNEL_TIMER:
			type = mBaseDirType + "channel_timmer";
			break;
			
		case CHANNEL_TIMER_ID:
			type = mBaseItemType + "channel_timmer";
			break;
			
		case CHANNEL_CATEGORY:
			type = mBaseDirType + ChannelCategory.CONTENT_NAME;
			break;
			
		case CHANNEL_CATEGORY_ID:
			type = mBaseItemType + ChannelCategory.CONTENT_NAME;
			break;
			
		case CHANNEL_DETAIL_VIEW :
			type = mBaseDirType + ChannelDetailView.VIEW_NAME;
			break;
			
		case CHANNEL_DETAIL_VIEW_ID :
			type = mBaseItemType + ChannelDetailView.VIEW_NAME;
			break;
		}

		return type;
	}

	@Override
	public Cursor query(SQLiteDatabase db, int matchID, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		int tableFlag = mMatchMap.get(matchID);

		String tableName = mTableMap.get(tableFlag);
		// As in delete and update, an id URI also limits the query to that _id.
		if (tableFlag == CHANNEL_ID || tableFlag == CHANNEL_TIMER_ID
				|| tableFlag == CHANNEL_CATEGORY_ID || tableFlag == CHANNEL_DETAIL_VIEW_ID) {
			// parseId reads the last path segment, so .../channel/7 adds _id=7 to the caller's
			// selection.
			selection = DbUtils.joinSelections(
					BaseColumns._ID + "=" + ContentUris.parseId(uri), selection);
		}
		Cursor c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

		// Observers of uri are told about any later notifyChange that covers it.
		c.setNotificationUri(mResolver, uri);

		return c;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int matchID, Uri uri,
			ContentValues values) {

		int tableFlag = mMatchMap.get(matchID);
		String tableName = mTableMap.get(tableFlag);
		// SQLiteDatabase.insert returns -1 on failure, such as a missing NOT NULL column. In that
		// case no URI is built and null is returned.
		long rowId = db.insert(tableName, null, values);

		Uri result = null;
		if (rowId > 0) {
			result = ContentUris.withAppendedId(uri, rowId);
			// Observers get the new row's URI, for example .../channel/12, with syncToNetwork
			// false.
			mResolver.notifyChange(result, null, false);
		}
		return result;
	}

	@Override
	public int delete(SQLiteDatabase db, int matchID, Uri uri,
			String selection, String[] selectionArgs) {

		int tableFlag = mMatchMap.get(matchID);
		String tableName = mTableMap.get(tableFlag);

		if (tableFlag == CHANNEL_ID) {
			selection = DbUtils.joinSelections(
					BaseColumns._ID + "=" + ContentUris.parseId(uri), selection);
		} else if (tableFlag == CHANNEL_TIMER_ID) {
			selection = DbUtils.joinSelections(
					BaseColumns._ID + "=" + ContentUris.parseId(uri), selection);
		} else if (tableFlag == CHANNEL_CATEGORY_ID) {
			selection = DbUtils.joinSelections(
					BaseColumns._ID + "=" + ContentUris.parseId(uri), selection);
		}

		// Channel rows removed by channel_category's delete trigger are not counted in count, and
		// no channel URI is notified for them.
		int count = db.delete(tableName, selection, selectionArgs);

		if (count > 0) {
			mResolver.notifyChange(uri, null);
		}

		return count;
	}

	@Override
	public int update(SQLiteDatabase db, int matchID, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {

		int tableFlag = mMatchMap.get(matchID);
		String tableName = mTableMap.get(tableFlag);

		if (tableFlag == CHANNEL_ID) {
			selection = DbUtils.joinSelections(
					BaseColumns._ID + "=" + ContentUris.parseId(uri), selection);
		} else if (tableFlag == CHANNEL_TIMER_ID) {
			selection = DbUtils.joinSelections(
					BaseColumns._ID + "=" + ContentUris.parseId(uri), selection);
		} else if (tableFlag == CHANNEL_CATEGORY_ID) {
			selection = DbUtils.joinSelections(
					BaseColumns._ID + "=" + ContentUris.parseId(uri), selection);
		}

		// On channel rows, the update trigger raises when the new category_id has no category.
		// SQLite then rolls back, and db.update throws instead of returning a count.
		int count = db.update(tableName, values, selection, selectionArgs);
		if (count > 0) {
			mResolver.notifyChange(uri, null);
		}
		return count;
	}
	
	private DatabaseHelper mOpenHelper;
	private static final String DATABASE = "channel.db";
	private static final int DB_VERSION = 1;
	
	@Override
	protected int registerMatch(UriMatcher uriMatcher, int basePos) {
		
		int count = 0;
		
		// The codes are consecutive: with basePos 20, channel gets 20 and channelDetailViewId gets
		// 27. The method returns the count, 8.
		final int channel = count++ +  basePos;
		final int channelId = count++ + basePos;
		final int channelTimer= count++ + basePos;
		final int channelTimerId = count++ + basePos;
		final int channelCategory = count++ + basePos;
		final int channelCategoryId = count++ + basePos;
		final int channelDetailView = count++ + basePos;
		final int channelDetailViewId = count++ + basePos;

		mMatchMap.put(channel,CHANNEL);
		mMatchMap.put(channelId,CHANNEL_ID);
		mMatchMap.put(channelTimer,CHANNEL_TIMER);
		mMatchMap.put(channelTimerId,CHANNEL_TIMER_ID);
		mMatchMap.put(channelCategory,CHANNEL_CATEGORY);
		mMatchMap.put(channelCategoryId,CHANNEL_CATEGORY_ID);
		mMatchMap.put(channelDetailView,CHANNEL_DETAIL_VIEW);
		mMatchMap.put(channelDetailViewId,CHANNEL_DETAIL_VIEW_ID);

		final String auth = mAuthority;
		uriMatcher.addURI(auth, Channel.CONTENT_NAME, channel);
		// # matches only a numeric segment, so channel/abc matches no pattern here.
		uriMatcher.addURI(auth, Channel.CONTENT_NAME + "/#", channelId);
		uriMatcher.addURI(auth, "channel_timmer", channelTimer);
		uriMatcher.addURI(auth, "channel_timmer/#", channelTimerId);
		uriMatcher.addURI(auth, ChannelCategory.CONTENT_NAME, channelCategory);
		uriMatcher.addURI(auth, ChannelCategory.CONTENT_NAME + "/#", channelCategoryId);
		
		uriMatcher.addURI(auth, ChannelDetailView.VIEW_NAME, channelDetailView);
		uriMatcher.addURI(auth, ChannelDetailView.VIEW_NAME + "/#", channelDetailViewId);
		
		return count;
	}
	
	@Override
	protected void registerSQLiteOpenHelper(
			SparseArray<SQLiteOpenHelper> matchToHelper) {
		
		// The helper is built on the first call and reused on later calls. The schemas are handed
		// over with channel_category first.
		DatabaseHelper helper = mOpenHelper;
		if (helper == null) {
			helper = new DatabaseHelper(mContext, DATABASE, DB_VERSION,
					ChannelCategory.schema, Channel.schema,
					ChannelTimer.tableInfo, ChannelDetailView.schema
					);			
			mOpenHelper = helper;
		}

		// Every match code, list or id, maps to the same helper, so all of them use channel.db.
		int count = mMatchMap.size();
		for (int i = 0; i < count; i++) {
			matchToHelper.put(mMatchMap.keyAt(i), helper);
		}
	}
	
}
