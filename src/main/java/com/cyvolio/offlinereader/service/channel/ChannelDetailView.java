/*
 * Defines view_channel_detail, which gives each channel row its category's name and order, and the
 * URI under which the provider serves it. The view is created from JOIN_VIEW, and dropTable
 * removes it as a view instead of a table.
 */
package com.cyvolio.offlinereader.service.channel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.util.BaseTable;
import com.cyvolio.offlinereader.util.TableSchema;

public class ChannelDetailView implements BaseColumns {

	static final String VIEW_NAME = "view_channel_detail";

	static final String TABLE_NAME = VIEW_NAME;

	public static String JOIN_VIEW ;
	static {
		StringBuilder sb = new StringBuilder();
		// _id comes from channel.*, so an id URI on this view selects by the channel's _id.
		sb.append(String.format("select %s.*,%s.%s,%s.%s",
				Channel.TABLE_NAME,
				ChannelCategory.TABLE_NAME, ChannelCategory.CATEGORY_NAME,
				ChannelCategory.TABLE_NAME ,ChannelCategory.CATEGORY_ORDER));
		sb.append(String.format(" from %s",Channel.TABLE_NAME));
		// The LEFT OUTER JOIN keeps channels whose category_id has no category row. For those
		// channels category_name and category_order are null, and since SQLite sorts null first in
		// ascending order, they come at the top.
		sb.append(String.format(" LEFT OUTER JOIN %s",ChannelCategory.TABLE_NAME));
		sb.append(String.format(" ON (%s.%s=%s.%s )",
				Channel.TABLE_NAME,Channel.CATEGORY_ID,
				ChannelCategory.TABLE_NAME,ChannelCategory.CATEGORY_ID
				));
		sb.append(String.format(" ORDER BY %s.%s,%s.%s ",
				ChannelCategory.TABLE_NAME,ChannelCategory.CATEGORY_ORDER,
				Channel.TABLE_NAME, Channel.ORDER));

		JOIN_VIEW = sb.toString();
	}

	private static Uri sContentUri = null;

	static final TableSchema schema = new BaseTable(VIEW_NAME) {

		@Override
		public void createTable(Context c, SQLiteDatabase db) {
			DbUtils.createView(db, VIEW_NAME,JOIN_VIEW );	
		}

		@Override
		public void dropTable(SQLiteDatabase db) {

			DbUtils.dropView(db, VIEW_NAME);
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			return false;
		}
	};

	public static Uri getContentUri() {
		if (sContentUri == null) {
			sContentUri = Uri.withAppendedPath(
					XLProvider.getAuthorityUri(), VIEW_NAME);
		}
		return sContentUri;
	}
	
}
