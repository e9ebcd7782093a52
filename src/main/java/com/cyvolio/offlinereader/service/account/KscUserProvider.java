/*
 * Content sub-provider for User rows that defers insert, query, update and delete to
 * SimpleSubProvider and adds change notification plus read-only portrait file access. Writes
 * notify the resolver only when something changed, and queries from other callers register their
 * cursor for those notifications. openAssetFile finds a portrait by row id or by url, account and
 * uid query parameters, preferring a cached file in the private portrait directory and otherwise
 * reading the portrait column of the user table.
 */
package com.cyvolio.offlinereader.service.account;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.provider.SimpleSubProvider;
import com.cyvolio.offlinereader.provider.XLProvider;

import java.io.File;
import java.io.FileNotFoundException;

public class KscUserProvider extends SimpleSubProvider<XLProvider> {
	public static final String PARAM_URL = "url";

	public KscUserProvider(XLProvider parent, String auth) {
		super(parent, auth, User.class, true);
	}

	@Override
	public int delete(SQLiteDatabase database, int match, Uri uri,
			String selection, String[] selectionArgs) {
		int rtn = super.delete(database, match, uri, selection, selectionArgs);
		if (rtn > 0) {
			// Only a delete that removed at least one row notifies observers of the request URI.
			mResolver.notifyChange(uri, null);
		}
		return rtn;
	}

	@Override
	public Uri insert(SQLiteDatabase database, int match, Uri uri,
			ContentValues values) {
		Uri rtn = super.insert(database, match, uri, values);
		if (rtn != null) {
			// Observers are notified on the URI of the new row returned by the insert, not on the
			// request URI.
			mResolver.notifyChange(rtn, null);
		}
		return rtn;
	}

	public static final String DIR_PORTRAIT = "portrait";

	@Override
	public AssetFileDescriptor openAssetFile(int match, Uri uri,
			String mode) throws FileNotFoundException {
		// Only the exact mode "r" is accepted; "w" or "rw" throws.
		if (!"r".equals(mode)) {
			throw new FileNotFoundException("Mode " + mode
					+ " not supported. for URI:" + uri);
		}
		AssetFileDescriptor afd = null;
		String selection = null;
		String[] selectionArgs = null;
		if (match == MATCH_ITEM) {
			final long id = ContentUris.parseId(uri);
			selection = _ID + "=" + id;
		} else if (match == MATCH_DIR) {
			final String url = uri.getQueryParameter(PARAM_URL);
			if (!TextUtils.isEmpty(url)) {
				// The cache file name is the decimal hash of the whole URI, query included, so the
				// same url with a different account parameter maps to a different file; a negative
				// hash gives a name such as "-12345".
				int nameHash = uri.hashCode();
				File f = new File(mContext
						.getDir(DIR_PORTRAIT, Context.MODE_PRIVATE), String
						.valueOf(nameHash));
				// use the locally cached portrait file when present
				if (f.exists() && f.isFile()) {
					afd = new AssetFileDescriptor(ParcelFileDescriptor.open(f,
							ParcelFileDescriptor.MODE_READ_ONLY),
							0l, AssetFileDescriptor.UNKNOWN_LENGTH);
				}
				// This url filter is built even when a cached file was found; it is used only if
				// afd stays null.
				selection = DbUtils.joinSelections(null, DbUtils.columnSelection("loaded_portrait_url"));
				selectionArgs = DbUtils.joinArgs(null, new String[] { url });
			}
			final String account = uri.getQueryParameter("account");
			if (!TextUtils.isEmpty(account)) {
				// Each present parameter adds another column condition, with its value appended to
				// selectionArgs in the same order.
				selection = DbUtils.joinSelections(selection, DbUtils.columnSelection("account"));
				selectionArgs = DbUtils.joinArgs(selectionArgs, new String[] { account });
			}
			final String uid = uri.getQueryParameter("uid");
			if (!TextUtils.isEmpty(uid)) {
				selection = DbUtils.joinSelections(selection, DbUtils.columnSelection("user_id"));
				selectionArgs = DbUtils.joinArgs(selectionArgs, new String[] { uid });
			}
			// With none of url, account or uid present there is nothing to select by.
			if (TextUtils.isEmpty(selection)) {
				throw new FileNotFoundException("Miss account info in URI:"
						+ uri);
			}
		} else {
			return super.openAssetFile(match, uri, mode);
		}
		if (afd == null) {
			// Table and column names are fixed here, and parameter values are bound through
			// selectionArgs rather than placed in the SQL text.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append("portrait");
			sb.append(" FROM ").append("user");
			sb.append(" WHERE ").append(selection);
			SQLiteDatabase db = getRealHelper(mParent.getHelper(match), match, uri)
					.getReadableDatabase();
			afd = DbUtils.queryAssetFile(db, sb.toString(),
					selectionArgs);
		}

		return afd;
	}

	@Override
	public Cursor query(SQLiteDatabase database, int match, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor rtn = super.query(database, match, uri, projection, selection,
				selectionArgs, sortOrder);
		// Lets the notifyChange calls in insert, update and delete reach this cursor's observers;
		// self calls skip registration.
		if (!isCallingFromSelf() && rtn != null) {
			rtn.setNotificationUri(mResolver, uri);
		}
		return rtn;
	}

	@Override
	public int update(SQLiteDatabase database, int match, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		int rtn = super.update(database, match, uri, values, selection,
				selectionArgs);
		if (rtn > 0) {
			// Only an update that changed at least one row notifies observers of the request URI.
			mResolver.notifyChange(uri, null);
		}
		return rtn;
	}

}
