/*
 * Represents one row of the local user table (account, OAuth credentials, profile and quota
 * fields, portrait) through the app's content provider. State lives in two ContentValues: values
 * holds what was last read from or written to the row, and changedValues holds pending edits.
 * Getters read the pending edit first and fall back to the stored value, with -1 for absent
 * numbers. Setters queue an edit only when it differs from the stored value. commitChange inserts
 * or updates the row and folds the edits into values, while getUser, getUserList and sync load
 * rows from the provider.
 */
package com.cyvolio.offlinereader.service.account;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.DbUtils;
import cn.sybedor.android.utils.IoUtils;

import com.cyvolio.offlinereader.oauth.OAuthSession;
import com.cyvolio.offlinereader.oauth.OAuthSession2;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.service.ConfigFactory;
import com.cyvolio.offlinereader.util.TableSchema;
import com.cyvolio.offlinereader.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.LangUtils;

public class User implements BaseColumns {

	public static final String DATABASE = "user" + ".db";
	public static final int DATABASE_VERSION = 5;
	public static final String TABLE_NAME = "user";
	/**
	 * Built on first use by getContentUri, from the provider authority plus the "user" path.
	 */
	private static Uri sContentUri = null;
	public static final String CONTENT_NAME = "user";
	/**
	 * Always stored lowercased, by the private constructor and getUser, because UserTable declares
	 * this column NOT NULL UNIQUE.
	 */
	public static final String ACCOUNT = "account";
	// OAuth credentials
	static final String CUS_TOKEN = "cus_token";
	static final String CUS_SECRET = "cus_secret";
	static final String TOKEN = "token";
	static final String SECRET = "secret";
	public static final String TOKEN_TIME = "token_time";
	public static final String EXPIRED = "expired";

	// KSS member information
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	static final String MAX_FILE_SIZE = "max_file_size";
	public static final String QUOTA_TOTAL = "quota_total";
	public static final String QUOTA_USED = "quota_used";
	static final String QUOTA_RECYCLED = "quota_recycled";
	static final String LAST_LOGIN_DATE = "last_login_date";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String E_MAIL = "e_mail";

	public static final String PORTRAIT = "portrait";
	public static final String PORTRAIT_URL = "portrait_url";
	public static final String LOADED_PORTRAIT_URL = "loaded_portrait_url";

	private static final String LOG_TAG = "KssUser";

	public static final TableSchema BUILDER = new UserTable(TABLE_NAME);

	/**
	 * Selection on the account column, filled by the single lowercased account argument in
	 * getUser.
	 */
	private static final String WHERE = DbUtils.columnSelection(ACCOUNT);

	/**
	 * -1 means no row exists yet, so commitChange must insert rather than update.
	 */
	private long id = -1;
	/**
	 * Snapshot of the stored row; setters compare against it to decide whether an edit is real.
	 */
	private final ContentValues values = new ContentValues();
	/**
	 * Pending edits not yet written; getters consult this first.
	 */
	private final ContentValues changedValues = new ContentValues();
	/**
	 * Used when no row matches, so the account is a pending edit and the first commitChange
	 * inserts a row carrying it.
	 */
	private User(String account) {
		changedValues.put(ACCOUNT, account.toLowerCase());
	}

	/**
	 * Copies every column except the portrait blob into values and leaves changedValues empty;
	 * getColumnIndexOrThrow throws if the cursor lacks any listed column.
	 */
	public User(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
		values.put(ACCOUNT, cursor.getString(cursor
				.getColumnIndexOrThrow(ACCOUNT)));
		values.put(CUS_TOKEN, cursor.getString(cursor
				.getColumnIndexOrThrow(CUS_TOKEN)));
		values.put(CUS_SECRET, cursor.getString(cursor
				.getColumnIndexOrThrow(CUS_SECRET)));
		values.put(TOKEN,
				cursor.getString(cursor.getColumnIndexOrThrow(TOKEN)));
		values.put(SECRET,
				cursor.getString(cursor.getColumnIndexOrThrow(SECRET)));

		values.put(TOKEN_TIME,
				cursor.getLong(cursor.getColumnIndexOrThrow(TOKEN_TIME)));

		values.put(EXPIRED,
				cursor.getInt(cursor.getColumnIndexOrThrow(EXPIRED)));

		values.put(USER_ID,
				cursor.getLong(cursor.getColumnIndexOrThrow(USER_ID)));
		values.put(USER_NAME, cursor.getString(cursor
				.getColumnIndexOrThrow(USER_NAME)));
		values.put(MAX_FILE_SIZE,
				cursor.getLong(cursor.getColumnIndexOrThrow(MAX_FILE_SIZE)));
		values.put(QUOTA_TOTAL,
				cursor.getLong(cursor.getColumnIndexOrThrow(QUOTA_TOTAL)));
		values.put(QUOTA_USED,
				cursor.getLong(cursor.getColumnIndexOrThrow(QUOTA_USED)));
		values.put(QUOTA_RECYCLED,
				cursor.getLong(cursor.getColumnIndexOrThrow(QUOTA_RECYCLED)));
		values.put(LAST_LOGIN_DATE,
				cursor.getLong(cursor.getColumnIndexOrThrow(LAST_LOGIN_DATE)));
		values.put(PHONE_NUMBER,
				cursor.getString(cursor.getColumnIndexOrThrow(PHONE_NUMBER)));
		values.put(E_MAIL,
				cursor.getString(cursor.getColumnIndexOrThrow(E_MAIL)));

		values.put(PORTRAIT_URL,
				cursor.getString(cursor.getColumnIndexOrThrow(PORTRAIT_URL)));
		values.put(
				LOADED_PORTRAIT_URL,
				cursor.getString(cursor
						.getColumnIndexOrThrow(LOADED_PORTRAIT_URL)));
	}

	public static Uri getContentUri() {
		if (null == sContentUri)
			sContentUri = Uri.withAppendedPath(XLProvider.getAuthorityUri(),
					"user");
		return sContentUri;
	}

	/**
	 * A pending edit wins over the stored value, and a key present in neither yields -1, so a
	 * missing EXPIRED makes isExpired false.
	 */
	private int getInt(String key) {
		Integer v = changedValues.getAsInteger(key);
		if (null == v) {
			v = values.getAsInteger(key);
		}
		return null == v ? -1 : v;
	}

	private String getString(String key) {
		String v = changedValues.getAsString(key);
		return null == v ? values.getAsString(key) : v;
	}

	/**
	 * Returns an unsaved User when no row matches, and null when the query or row read throws; the
	 * cursor is closed either way.
	 */
	public static User getUser(ContentResolver resolver, String account) {
		Cursor c = null;
		account = account.toLowerCase();
		try {
			c = resolver.query(getContentUri(), null, WHERE,
					new String[] { account }, null);
			if (!c.moveToFirst()) {
				return new User(account);
			}
			return new User(c);

		} catch (Exception e) {
			Logger.error(LOG_TAG, "Failed create kssUser by "
					+ (null == c ? "null" : DatabaseUtils.dumpCursorToString(c)), e);
		} finally {
			IoUtils.closeQuietly(LOG_TAG, c);
		}
		return null;
	}

	/**
	 * Rows come newest login first. moveToPrevious puts the cursor before the first row so the
	 * loop visits every row. On an exception the users read so far are still returned.
	 */
	public static List<User> getUserList(ContentResolver resolver) {
		Cursor c = null;
		List<User> ret = new ArrayList<User>();
		try {
			c = resolver.query(getContentUri(), null, null, null,
					LAST_LOGIN_DATE + " DESC");
			c.moveToPrevious();
			while (c.moveToNext()) {
				ret.add(new User(c));
			}
		} catch (Exception e) {
			Logger.error(LOG_TAG, "Failed get user list from DB.", e);
		} finally {
			IoUtils.closeQuietly(LOG_TAG, c);
		}
		return ret;
	}

	/**
	 * Setting a key back to its stored value drops the pending edit. For example, with EXPIRED
	 * stored as 0, setExpired queues 1, and a later setInt(EXPIRED, 0) removes it, so commitChange
	 * writes nothing.
	 */
	private void setInt(String key, int v) {
		if (LangUtils.equals(values.getAsInteger(key), v))
			changedValues.remove(key);
		else
			changedValues.put(key, v);
	}

	private void setString(String key, String v) {
		if (LangUtils.equals(values.getAsString(key), v))
			changedValues.remove(key);
		else
			changedValues.put(key, v);
	}

	/**
	 * Resets credentials, profile and quota fields to empty strings or -1. It leaves account,
	 * EXPIRED and the portrait blob unchanged, and nothing is stored until commitChange.
	 */
	public void clean() {
		setString(CUS_TOKEN, "");
		setString(CUS_SECRET, "");
		setString(TOKEN, "");
		setString(SECRET, "");
		setLong(TOKEN_TIME, -1);
		setString(PHONE_NUMBER, "");
		setString(E_MAIL, "");
		setString(PORTRAIT_URL, "");
		setString(LOADED_PORTRAIT_URL, "");

		setLong(USER_ID, -1);
		setString(USER_NAME, "");
		setLong(MAX_FILE_SIZE, -1);
		setLong(QUOTA_TOTAL, -1);
		setLong(QUOTA_USED, -1);
		setLong(QUOTA_RECYCLED, -1);
		setLong(LAST_LOGIN_DATE, -1);
	}

	/**
	 * Does nothing when no edits are pending. Otherwise it inserts, taking the new id from the
	 * returned URI, or updates the row addressed by id.
	 */
	public void commitChange(ContentResolver resolver) {
		if (changedValues.size() > 0) {
			if (id < 0) {
				id = ContentUris.parseId(resolver.insert(getContentUri(),
						changedValues));
			} else {
				resolver.update(
						ContentUris.withAppendedId(getContentUri(), id),
						changedValues, null, null);
			}
			// Folding the edits into values keeps later setter comparisons against what is now
			// stored.
			values.putAll(changedValues);
			changedValues.clear();
		}
	}

	/**
	 * Only a row that was inserted is deleted. Its stored fields then become pending edits again,
	 * and id returns to -1, so the next commitChange inserts the row anew.
	 */
	public void delete(ContentResolver resolver) {
		if (id > 0) {
			resolver.delete(ContentUris.withAppendedId(getContentUri(), id),
					null, null);
			changedValues.putAll(values);
			values.clear();
			id = -1;
		}
	}

	public String getAccount() {
		return getString(ACCOUNT);
	}

	/**
	 * Created once and refreshed by each getInfo call, so repeated calls return the same instance.
	 */
	private UserInfo mInfo;

	/**
	 * Returns null only when user name and account are both empty and quota total is at most 0,
	 * where a missing quota counts as -1.
	 */
	public UserInfo getInfo() {
		String userName = getString(USER_NAME);
		long quotaTotal = getLong(QUOTA_TOTAL);
		String account = getString(ACCOUNT);
		if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(account)
				&& quotaTotal <= 0) {
			return null;
		}
		if (null == mInfo) {
			mInfo = new UserInfo();
		}
		mInfo.update(getLong(USER_ID), userName, getLong(MAX_FILE_SIZE),
				getLong(QUOTA_TOTAL), getLong(QUOTA_USED),
				getLong(QUOTA_RECYCLED), getString(PHONE_NUMBER),
				getString(E_MAIL),
				getString(PORTRAIT_URL));
		return mInfo;
	}

	/**
	 * Same lookup order and -1 default as getInt.
	 */
	public long getLong(String key) {
		Long v = changedValues.getAsLong(key);
		if (null == v) {
			v = values.getAsLong(key);
		}
		return null == v ? -1 : v;
	}

	public String getPhotoUrl() {
		return getString(PORTRAIT_URL);
	}

	/**
	 * Returns null unless both token and secret are non-empty. It uses an OAuthSession built from
	 * the consumer pair when both parts are set, and otherwise the configured empty session;
	 * either way the token pair is then applied.
	 */
	public OAuthSession2 getSession(Context c) {
		String token = getString(TOKEN);
		String secret = getString(SECRET);

		OAuthSession2 ret = null;
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
			String cus_token = getString(CUS_TOKEN);
			String cus_secret = getString(CUS_SECRET);
			if (!TextUtils.isEmpty(cus_token) && !TextUtils.isEmpty(cus_secret)) {
				ret = new OAuthSession(c, cus_token, cus_secret);
			} else {
				ret = ConfigFactory.getConfig(c).generateEmptySession();
			}
			ret.setToken(token, secret);
		}
		return ret;
	}

	/**
	 * Null until the row has been inserted and given a positive id.
	 */
	public Uri getUri() {
		if (id <= 0) {
			return null;
		}
		return ContentUris.withAppendedId(getContentUri(), id);
	}

	public long getUserId() {
		return getLong(USER_ID);
	}

	/**
	 * Order is consumer token, consumer secret, token, secret.
	 */
	public String[] getUserSession() {
		return new String[] { getString(CUS_TOKEN), getString(CUS_SECRET),
				getString(TOKEN), getString(SECRET) };
	}

	public boolean isExpired() {
		return 1 == getInt(EXPIRED);
	}

	/**
	 * Counts as loaded when no loaded URL is recorded; otherwise only when it equals the current
	 * portrait URL.
	 */
	public boolean isPhotoLoaded(){
		String loaded = getString(LOADED_PORTRAIT_URL);
		if(TextUtils.isEmpty(loaded))return true;
		return TextUtils.equals(loaded, getString(PORTRAIT_URL));
	}
	public void setExpired() {
		setInt(EXPIRED, 1);
	}

	/**
	 * Each field goes through the comparing setters, so fields that did not change queue no edits.
	 */
	public void setInfo(long userId, String userName, String phoneNumber,
			String email, String portraitUrl, long maxFileSize,
			long quotaTotal, long quotaUsed, long quotaRecycled) {
		setLong(USER_ID, userId);
		setString(USER_NAME, userName);
		setLong(MAX_FILE_SIZE, maxFileSize);
		setLong(QUOTA_TOTAL, quotaTotal);
		setLong(QUOTA_USED, quotaUsed);
		setLong(QUOTA_RECYCLED, quotaRecycled);
		setString(PHONE_NUMBER, phoneNumber);
		setString(E_MAIL, email);
		setString(PORTRAIT_URL, portraitUrl);
		
		String loaded = getString(LOADED_PORTRAIT_URL);
		// Only an empty portraitUrl that differs from the loaded URL triggers this. Since
		// PORTRAIT_URL was just set to it, writePhoto accepts the call, records the loaded URL as
		// that empty value, and queues a null blob. TextUtils.equals treats null and "" as
		// different.
		if(TextUtils.isEmpty(portraitUrl) && !TextUtils.equals(loaded, portraitUrl)){
			writePhoto(portraitUrl,null);
		}
	}

	public void setLong(String key, long v) {
		if (LangUtils.equals(values.getAsLong(key), v))
			changedValues.remove(key);
		else
			changedValues.put(key, v);
	}

	/**
	 * Same portrait handling as the end of setInfo.
	 */
	public void setPortraitInfo(String url) {
		setString(PORTRAIT_URL, url);
		String loaded = getString(LOADED_PORTRAIT_URL);
		if(TextUtils.isEmpty(url) && !TextUtils.equals(loaded, url)){
			writePhoto(url,null);
		}
	}

	/**
	 * Clears the consumer pair, so getSession falls back to the configured empty session. It
	 * stamps the token time and clears the expired flag.
	 */
	public void setToken(String token, String secret) {
		setString(CUS_TOKEN, "");
		setString(CUS_SECRET, "");
		setString(TOKEN, token);
		setString(SECRET, secret);
		setLong(TOKEN_TIME, TimeUtil.getCurrentTime());
		setInt(EXPIRED, 0);
	}

	/**
	 * Stores all four credential parts, stamps the token time, and sets EXPIRED back to 0.
	 */
	public void setToken(String cus_token, String cus_secret, String token,
			String secret) {
		setString(CUS_TOKEN, cus_token);
		setString(CUS_SECRET, cus_secret);
		setString(TOKEN, token);
		setString(SECRET, secret);
		setLong(TOKEN_TIME, TimeUtil.getCurrentTime());
		setInt(EXPIRED, 0);
	}

	public void setUserId(long userId) {
		setLong(USER_ID, userId);
	}

	/**
	 * Does nothing before the first insert. It reloads values from the row but keeps pending
	 * edits, so they still take effect over the reloaded fields.
	 */
	protected void sync(ContentResolver re) {
		if (id < 0)
			return;
		Cursor c = re.query(
				ContentUris.withAppendedId(getContentUri(), id), null, null,
				null, null);
		try {
			if (c.moveToFirst()) {
				values.put(ACCOUNT, c.getString(c.getColumnIndexOrThrow(ACCOUNT)));
				values.put(CUS_TOKEN, c.getString(c.getColumnIndexOrThrow(CUS_TOKEN)));
				values.put(CUS_SECRET, c.getString(c.getColumnIndexOrThrow(CUS_SECRET)));
				values.put(TOKEN,c.getString(c.getColumnIndexOrThrow(TOKEN)));
				values.put(SECRET,c.getString(c.getColumnIndexOrThrow(SECRET)));

				values.put(TOKEN_TIME,c.getLong(c.getColumnIndexOrThrow(TOKEN_TIME)));

				values.put(EXPIRED,c.getInt(c.getColumnIndexOrThrow(EXPIRED)));

				values.put(USER_ID,c.getLong(c.getColumnIndexOrThrow(USER_ID)));
				values.put(USER_NAME, c.getString(c.getColumnIndexOrThrow(USER_NAME)));
				values.put(MAX_FILE_SIZE,c.getLong(c.getColumnIndexOrThrow(MAX_FILE_SIZE)));
				values.put(QUOTA_TOTAL,c.getLong(c.getColumnIndexOrThrow(QUOTA_TOTAL)));
				values.put(QUOTA_USED,c.getLong(c.getColumnIndexOrThrow(QUOTA_USED)));
				values.put(QUOTA_RECYCLED,c.getLong(c.getColumnIndexOrThrow(QUOTA_RECYCLED)));
				values.put(LAST_LOGIN_DATE,c.getLong(c.getColumnIndexOrThrow(LAST_LOGIN_DATE)));
				values.put(PHONE_NUMBER,c.getString(c.getColumnIndexOrThrow(PHONE_NUMBER)));
				values.put(E_MAIL,c.getString(c.getColumnIndexOrThrow(E_MAIL)));

				values.put(PORTRAIT_URL,c.getString(c.getColumnIndexOrThrow(PORTRAIT_URL)));
				values.put(LOADED_PORTRAIT_URL,c.getString(c.getColumnIndexOrThrow(LOADED_PORTRAIT_URL)));
			} else {
				// Deleted.
				values.clear();
				// With id back at -1, the next commitChange inserts instead of updating a missing
				// row.
				id = -1;
			}
		} finally {
			IoUtils.closeQuietly(LOG_TAG, c);
		}
	}

	public void updateLoginDate() {
		// Uses System.currentTimeMillis, while the token stamps come from TimeUtil.getCurrentTime.
		setLong(LAST_LOGIN_DATE, System.currentTimeMillis());
	}
	
	/**
	 * Returns false, changing nothing, when url is not the current portrait URL (pending or
	 * stored). Otherwise it records url as loaded and queues data for the blob column.
	 */
	public boolean writePhoto(String url,byte[] data){
		if(!TextUtils.equals(url, getString(PORTRAIT_URL))){
			return false;
		}
		setString(LOADED_PORTRAIT_URL, url);
		// Neither the cursor constructor nor sync reads this column, so the bytes reach values
		// only through commitChange.
		changedValues.put("portrait",data);
		return true;
	}
}
