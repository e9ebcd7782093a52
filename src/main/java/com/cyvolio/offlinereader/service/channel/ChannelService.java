/*
 * Keeps the local channel and category tables in step with the reader API and records which
 * channels the user favors. The public calls only post messages to a handler on the video
 * service's API looper, so all database work runs in order on that one thread. An update, unless
 * forced, is skipped when the last saved update is under two days old. It then fetches the channel
 * list through the account sub-service and reconciles stored rows: matches are updated, rows
 * missing from the response are deleted, and new items are inserted. Setting favorites rewrites
 * each channel's favor position, deletes view type 1 videos of unfavored channels, and sends an
 * event when any row changed.
 */
package com.cyvolio.offlinereader.service.channel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import cn.sybedor.android.utils.IoUtils;

import com.cyvolio.offlinereader.api.ReaderApi;
import com.cyvolio.offlinereader.model.CategoryItem;
import com.cyvolio.offlinereader.model.ChannelItem;
import com.cyvolio.offlinereader.model.ChannelResult;
import com.cyvolio.offlinereader.provider.SubProvider;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.service.IKscService;
import com.cyvolio.offlinereader.service.ServiceDefines;
import com.cyvolio.offlinereader.service.VideoService;
import com.cyvolio.offlinereader.service.account.AccountService;
import com.cyvolio.offlinereader.service.aidl.IChannelService;
import com.cyvolio.offlinereader.service.video.Video;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * getBinder returns this object, so the same instance serves binder calls for the channel
 * interface and the sub-service lifecycle.
 */
public class ChannelService extends IChannelService.Stub implements IKscService, ServiceDefines {

	private static final String LOG_TAG = "CHANNEL_SERVICE";

	/**
	 * Minimum gap between unforced fetches: two days in milliseconds.
	 */
	private static final long DURATION_CHANNEL_UPDATE = DateUtils.DAY_IN_MILLIS * 2;

	/**
	 * Stored in the private preferences file named by LOG_TAG.
	 */
	private static final String KEY_CHANNEL_UPDATE_TIME = "key:channel_update_time";

	private static final int MSG_ID_UPDATE_CHANNELS = 1;
	private static final int MSG_ID_SET_FAVOR_CHANNELS = 2;

	private ContentResolver mResolver;
	private VideoService mService;
	private Handler mHandler;

	public ChannelService(VideoService s) {
		mService = s;
		// Binding the handler to the API looper moves the fetch and database writes off the
		// caller's thread.
		mHandler = new ActionHandler(this, mService.getApiLooper());
		mResolver = mService.getContentResolver();
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder getBinder() {
		return this;
	}

	@Override
	public void onStart() {
		// Each start forces a fetch, whatever time was saved.
		updateChannels(true);
		Log.i(LOG_TAG, "onStart");
	}

	@Override
	public void onReceiveAction(Intent intent) {
	}

	@Override
	public void onEventSent(Intent event) {
	}

	@Override
	public void onReceiveEvent(IKscService from, Intent event) {
	}

	@Override
	public long needKeepService() {
		return 0;
	}

	@Override
	public void updateChannels(boolean force) {
		// The flag is boxed into msg.obj and cast back to Boolean in handleMessage.
		mHandler.obtainMessage(MSG_ID_UPDATE_CHANNELS, Boolean.valueOf(force)).sendToTarget();
	}

	@Override
	public void setFavorChannels(String[] channelIds) {
		// The array itself goes into the message and is read only when the handler runs.
		mHandler.obtainMessage(MSG_ID_SET_FAVOR_CHANNELS, channelIds).sendToTarget();
	}

	/**
	 * A null array leaves changeCount at 0, so nothing is committed, deleted or announced.
	 * Duplicate IDs collapse into one map key.
	 */
	final void _doSetFavorChannels(String[] channelIds) {
		ArrayList<String> unfavoredIds = new ArrayList<String>();
		int changeCount = 0;
		if (channelIds != null) {
			// Used only as a set for containsKey; the stored values are never read.
			HashMap<String, Integer> favorChannel = new HashMap<String, Integer>();
			for (String cid : channelIds) {
				favorChannel.put(cid, 0);
			}

			// checks the updates
			Cursor csr = mResolver.query(Channel.getContentUri(), null, null, null, null);
			while (csr.moveToNext()) {
				Channel ch = new Channel(csr);
				String cid = ch.get("channel_id");
				if (favorChannel.containsKey(cid)) {
					// This is the row's index in the unsorted query result, not its index in
					// channelIds.
					ch.setInt("favor_position", csr.getPosition());
				} else {
					// -1 marks a channel as not favored. Its ID is collected even if it was
					// already unfavored, but the deletion below runs only when some row changed.
					ch.setInt("favor_position", -1);
					unfavoredIds.add(cid);
				}

				// Only rows whose values differ are written. Example: resending the same favorites
				// with the rows in the same order commits nothing, so no videos are deleted and no
				// event is sent.
				if (ch.needCommitChange()) {
					ch.commitChange(mResolver);
					changeCount++;
				}

			}
			IoUtils.closeQuietly(LOG_TAG, csr);
		}

		if (changeCount > 0) {
			// remove favor videos of channels that are no longer favored
			int inSize = unfavoredIds.size();
			if (inSize > 0) {
				// For three unfavored IDs this builds "channel_id in (?,?,?) and view_type = 1",
				// with the IDs bound as selection arguments.
				StringBuilder where = new StringBuilder();
				where.append("channel_id").append(" in (");
				for (int i = 0; i < inSize; ++i) {
					where.append("?");
					if (i != inSize - 1) {
						where.append(",");
					}
				}
				where.append(")");
				where.append(" and ").append("view_type").append(" = ").append(1);
				mResolver.delete(Video.getContentUri(), where.toString(), unfavoredIds.toArray(new String[inSize]));
			}
			Intent intent = new Intent("event:favor_channel_changed");
			mService.sendEvent(this, intent);
		}
	}

	/**
	 * Example: unforced, last saved update one day ago, gives 1 day not over 2 days, so it returns
	 * without a fetch. Forced, utime is 0, so the fetch always runs.
	 */
	final void _doUpdateChannels(boolean force) {
		SharedPreferences pref = mService.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
		long utime = force ? 0 : pref.getLong(KEY_CHANNEL_UPDATE_TIME, 0);
		boolean isDue = System.currentTimeMillis() - utime > DURATION_CHANNEL_UPDATE;
		if (!force && !isDue) {
			return;
		}
		// The API comes from the "account" sub-service, which is why getDepends lists it.
		ReaderApi api = ((AccountService) mService.getSubService("account")).getApi(null);
		try {
			ChannelResult result = api.fetchChannels();
			// The time is saved only after the result is stored, so the next unforced attempt
			// waits two days. If anything throws or the result is null, nothing is saved.
			if (result == null || result.typeList == null) {
				return;
			}
			HashMap<String, CategoryItem> cats = new HashMap<String, CategoryItem>();
			HashMap<String, ChannelItem> chs = new HashMap<String, ChannelItem>();
			// Categories are kept whatever their channels' status. Only channels with status 1
			// enter chs, so stored channels with any other status are deleted by
			// insertChannelData. A repeated ID keeps the last item seen.
			for (CategoryItem c : result.typeList) {
				cats.put(c.typeId, c);
				for (ChannelItem ch : c.channelList) {
					if (ch.status == 1) {
						chs.put(ch.channelId, ch);
					}
				}
			}
			// Categories are reconciled before channels; both must finish without throwing before
			// the time is saved.
			insertCategoryData(cats);
			insertChannelData(chs);
			pref.edit().putLong(KEY_CHANNEL_UPDATE_TIME, System.currentTimeMillis()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each stored row whose ID is found is removed from the map and updated; rows with no match
	 * are deleted.
	 */
	private void insertCategoryData(HashMap<String, CategoryItem> cats) {
		Cursor c = mResolver.query(ChannelCategory.getContentUri(), null, null, null, null);
		while (c.moveToNext()) {
			ChannelCategory cat = new ChannelCategory(c);
			CategoryItem newItem = cats.remove(cat.getString("category_id"));
			if (newItem != null) {
				cat.setString("category_id", newItem.typeId);
				cat.setString("category_name", newItem.typeName);
				cat.setString("category_desc", newItem.typeDesc);
				cat.setInt("category_order", newItem.typeOrder);

				if (cat.needCommitChange()) {
					cat.commitChange(mResolver);
				}

			} else {
				cat.delete(mResolver);
			}
		}
		// At this point the map holds only items with no stored row, and each becomes a new
		// insert.
		if (cats.size() > 0) {
			for (CategoryItem catItems : cats.values()) {
				ContentValues values = new ContentValues();
				values.put("category_id", catItems.typeId);
				values.put("category_name", catItems.typeName);
				values.put("category_order", catItems.typeOrder);
				values.put("category_desc", catItems.typeDesc);
				mResolver.insert(ChannelCategory.getContentUri(), values);
			}
		}

		IoUtils.closeQuietly(LOG_TAG, c);
	}

	/**
	 * Same reconciling as for categories, keyed by channel_id.
	 */
	private void insertChannelData(HashMap<String, ChannelItem> channels) {
		Cursor c = mResolver.query(Channel.getContentUri(), null, null, null, null);
		while (c.moveToNext()) {
			Channel ch = new Channel(c);
			ChannelItem newItem = channels.remove(ch.getString("channel_id"));
			if (newItem != null) {
				ch.setString("channel_id", newItem.channelId);
				ch.setString("category_id", newItem.typeId);
				ch.setString("channel_name", newItem.channelName);
				ch.setString("icon", newItem.icon);
				ch.setString("cover", newItem.screenhot);
				ch.setString("channel_des", newItem.channelDesc);
				ch.setInt("status", newItem.status);
				ch.setBoolean("is_subscribed", newItem.subscribe);
				ch.setBoolean("is_default", newItem.defaultState);
				ch.setBoolean("is_select", newItem.selectState);
				ch.setBoolean("is_recommend", newItem.recommendState);
				ch.setInt("channel_order", newItem.channelOrder);
				ch.setString("topic_name", newItem.topicName);

				if (ch.needCommitChange()) {
					ch.commitChange(mResolver);
				}

			} else {
				ch.delete(mResolver);
			}
		}
		if (channels.size() > 0) {
			for (ChannelItem chItem : channels.values()) {
				ContentValues values = new ContentValues();
				values.put("channel_id", chItem.channelId);
				values.put("category_id", chItem.typeId);
				values.put("channel_name", chItem.channelName);
				values.put("icon", chItem.icon);
				values.put("cover", chItem.screenhot);
				values.put("channel_des", chItem.channelDesc);
				values.put("status", chItem.status);
				values.put("is_subscribed", chItem.subscribe);
				values.put("is_default", chItem.defaultState);
				values.put("is_select", chItem.selectState);
				values.put("is_recommend", chItem.recommendState);
				values.put("channel_order", chItem.channelOrder);
				values.put("topic_name", chItem.topicName);
				// update_time is set only when a row is inserted; updates above leave it
				// unchanged.
				values.put("update_time", System.currentTimeMillis());

				mResolver.insert(Channel.getContentUri(), values);
			}
		}
		IoUtils.closeQuietly(LOG_TAG, c);
	}

	/**
	 * Static, so it reaches the service only through its explicit field.
	 */
	private static class ActionHandler extends Handler {

		final ChannelService service;

		public ActionHandler(ChannelService s, Looper looper) {
			super(looper);
			service = s;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_UPDATE_CHANNELS:
				service._doUpdateChannels((Boolean) msg.obj);
				break;
			case MSG_ID_SET_FAVOR_CHANNELS:
				service._doSetFavorChannels((String[]) msg.obj);
			}
		}
	}

	/**
	 * The service exposes exactly one sub-provider, a ChannelProvider under the given authority.
	 */
	public static ArrayList<SubProvider<XLProvider>> createProvider(XLProvider provider, String authority) {
		ArrayList<SubProvider<XLProvider>> subProviders = new ArrayList<SubProvider<XLProvider>>(1);
		subProviders.add(new ChannelProvider(provider, authority));
		return subProviders;
	}

	/**
	 * Lists "account" because _doUpdateChannels looks up that sub-service.
	 */
	public static String[] getDepends() {
		return new String[] { "account" };
	}
}
