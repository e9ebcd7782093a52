/*
 * Declares the SQLite schema of the user table for the table-schema interface. createTable
 * assembles the column list and passes it to DbUtils.createTable. updateTable brings older
 * databases up to version 5 by adding the columns that later versions introduced.
 */
package com.cyvolio.offlinereader.service.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.util.BaseTable;
import com.cyvolio.offlinereader.util.TimeUtil;

class UserTable extends BaseTable {
	UserTable(String name){
		super(name);
	}
	@Override
	public void createTable(Context context, SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// AUTOINCREMENT ids are positive, which User.delete and User.getUri rely on when they test
		// id > 0.
		sb.append(User._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// A second insert for the same account fails; User lowercases accounts before querying or
		// inserting.
		sb.append(User.ACCOUNT).append(" TEXT NOT NULL UNIQUE, ");
		
		sb.append(User.CUS_TOKEN).append(" TEXT, ");
		sb.append(User.CUS_SECRET).append(" TEXT, ");
		sb.append(User.TOKEN).append(" TEXT, ");
		sb.append(User.SECRET).append(" TEXT, ");						
		
		sb.append(User.USER_ID).append(" LONG, ");
		sb.append(User.USER_NAME).append(" TEXT, ");
		sb.append(User.MAX_FILE_SIZE).append(" LONG, ");
		sb.append(User.QUOTA_TOTAL).append(" LONG, ");
		sb.append(User.QUOTA_USED).append(" LONG, ");
		sb.append(User.QUOTA_RECYCLED).append(" LONG, ");
		sb.append(User.LAST_LOGIN_DATE).append(" LONG, ");
		sb.append(User.PHONE_NUMBER).append(" TEXT ,");		
		sb.append(User.E_MAIL).append(" TEXT, ");
		sb.append(User.TOKEN_TIME).append(" LONG, ");

		sb.append(User.EXPIRED).append(" INTEGER, ");
		sb.append(User.PORTRAIT_URL).append(" TEXT, ");
		sb.append(User.LOADED_PORTRAIT_URL).append(" TEXT, ");
		// Column name matches User.PORTRAIT, the key that User.writePhoto writes.
		sb.append("portrait").append(" BLOB ");
		DbUtils.createTable(db, User.TABLE_NAME,sb.toString());
	}
	
	@Override
	public boolean updateTable(SQLiteDatabase db, int fromDB, int toDB) {
		if(fromDB<=1){
			DbUtils.addColumn(db, User.TABLE_NAME,User. PHONE_NUMBER,"TEXT");
			DbUtils.addColumn(db, User.TABLE_NAME,User. E_MAIL,"TEXT");
		}
		if(fromDB<=2){
			DbUtils.addColumn(db, User.TABLE_NAME,User. TOKEN_TIME,"LONG");
			ContentValues defaultv = new ContentValues();
			defaultv.put(User.TOKEN_TIME, TimeUtil.getCurrentTime());
			// Stamps the current time as token time on rows whose token compares greater than the
			// empty string, which are rows with a non-empty token; NULL tokens do not match.
			db.update(User.TABLE_NAME, defaultv, DbUtils.format("%s>?", new String[]{User.TOKEN}), new String[]{""});
		}
		if(fromDB<=3){
			DbUtils.addColumn(db, User.TABLE_NAME, User.EXPIRED,"INTEGER");
		}
		if(fromDB<=4){
			DbUtils.addColumn(db, User.TABLE_NAME, User.PORTRAIT_URL,"TEXT");
			DbUtils.addColumn(db, User.TABLE_NAME, User.LOADED_PORTRAIT_URL,"TEXT");
			DbUtils.addColumn(db, User.TABLE_NAME, "portrait","BLOB");
		}
		return true;
	}
}
