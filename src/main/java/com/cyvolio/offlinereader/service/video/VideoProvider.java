/*
 * Content provider piece for the video table that passes queries and writes through to
 * SimpleSubProvider, tells VideoService about changes, and notifies content observers. Inserts,
 * deletes and some updates start VideoService with an event action. Deletes and view_type updates
 * first read the affected rows into ContentValues snapshots, which are sent along with the event.
 * query registers each cursor for notifications on its uri, and every successful write calls
 * notifyChange so those cursors can reload.
 */
package com.cyvolio.offlinereader.service.video;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import cn.sybedor.android.utils.CursorUtils;
import cn.sybedor.android.utils.DbUtils;

import com.cyvolio.offlinereader.provider.SimpleSubProvider;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.trans.IDownloadServiceDef;

import java.util.ArrayList;
import java.util.List;

public class VideoProvider extends SimpleSubProvider<XLProvider>
        implements IDownloadServiceDef {

    /**
     * Tag passed to CursorUtils.safeClose when the snapshot cursors are closed.
     */
    private static final String LOG_TAG = "VideoProvider";

    public VideoProvider(XLProvider provider, String authority) {
        super(provider, authority, Video.class, true);
    }

    /**
     * Delivers an event to VideoService through startService, with the action naming the event and
     * args, when not null, copied in as extras.
     */
    private void sendAction(String action, Bundle args) {
        Intent intent = new Intent(mContext, VideoService.class);
        intent.setAction(action);
        if (args != null) {
            intent.putExtras(args);
        }
        mContext.startService(intent);
    }

    @Override
    public int delete(SQLiteDatabase db, int matchCode, Uri uri, String selection,
            String[] selectionArgs) {
        // For a single-item uri the id from the uri is joined with the caller's selection (a uri
        // ending in /42 adds "_id=42"), so the snapshot query and the delete see the same rows.
        if (matchCode == MATCH_ITEM) {
            long id = ContentUris.parseId(uri);
            selection = DbUtils.joinSelections(new StringBuilder().append(_ID).append('=')
                    .append(id).toString(), selection);
        }

        // Rows are read before deleting because they cannot be read afterwards. The service
        // receives these snapshots under EXTRA_VALUES.
        Cursor c = query(db, matchCode, uri, null, selection, selectionArgs, null);
        List<ContentValues> deletedVideos = new ArrayList<ContentValues>();
        while (c.moveToNext()) {
            Video video = new Video(c);
            deletedVideos.add(video.getAllValues(true, false));
        }
        CursorUtils.safeClose(LOG_TAG, c);
        int count = super.delete(db, matchCode, uri, selection, selectionArgs);
        // Nothing is sent or notified when no row was deleted, for example when the id no longer
        // exists.
        if (count > 0) {
            Bundle args = new Bundle();
            // The cast holds because deletedVideos is built as an ArrayList above.
            args.putParcelableArrayList(EXTRA_VALUES, (ArrayList<ContentValues>) deletedVideos);
            sendAction(EVENT_DELETE_VIDEO, args);
            mResolver.notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Uri insert(SQLiteDatabase db, int matchCode, Uri uri, ContentValues values) {
        Uri url = super.insert(db, matchCode, uri, values);
        // A null url means no row was inserted, so the service hears nothing; otherwise the
        // service gets the new row's uri and observers of that uri are notified.
        if (url != null) {
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_VIDEO_URL, url);
            sendAction(EVENT_ADD_VIDEO, args);
            mResolver.notifyChange(url, null);
        }
        return url;
    }

    @Override
    public Cursor query(SQLiteDatabase db, int matchCode, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = super.query(db, matchCode, uri, projection, selection, selectionArgs,
                sortOrder);
        if (c != null) {
            // Lets this cursor be refreshed by the notifyChange calls made in insert, update and
            // delete.
            c.setNotificationUri(mResolver, uri);
        }
        return c;
    }

    @Override
    public int update(final SQLiteDatabase db, int matchCode, final Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        // Holds pre-update snapshots and stays empty unless view_type is being changed.
        ArrayList<ContentValues> deleteArgs = new ArrayList<ContentValues>();

        if (matchCode == MATCH_ITEM) {
            long id = ContentUris.parseId(uri);
            selection = DbUtils.joinSelections(new StringBuilder().append(_ID).append('=')
                    .append(id).toString(), selection);
        }

        // Rows whose view_type changes are read before the update so their old values can be sent
        // to the service as a delete event.
        if (values.containsKey("view_type")) {
            Cursor c = query(db, matchCode, uri, null, selection, selectionArgs, null);
            while (c.moveToNext()) {
                Video video = new Video(c);
                deleteArgs.add(video.getAllValues(true, false));
            }
            CursorUtils.safeClose(LOG_TAG, c);
        }

        int count = super.update(db, matchCode, uri, values, selection, selectionArgs);
        if (count > 0) {
            if (values.containsKey("dest_status")) {
                int destStatus = values.getAsInteger("dest_status");
                // A dest_status change triggers EVENT_UPDATE_VIDEO, except
                // DEST_STATUS_REPLACE_FAILED, which is written without telling the service.
                if (destStatus != Video.DEST_STATUS_REPLACE_FAILED) {
                    sendAction(EVENT_UPDATE_VIDEO, null);
                }
            }
            // The delete event goes out only after the update succeeded, carrying the values the
            // rows had before it.
            if (deleteArgs.size() > 0) {
                Bundle args = new Bundle();
                args.putParcelableArrayList(EXTRA_VALUES, deleteArgs);
                sendAction(EVENT_DELETE_VIDEO, args);
            }
            mResolver.notifyChange(uri, null);
        }
        return count;
    }

}
