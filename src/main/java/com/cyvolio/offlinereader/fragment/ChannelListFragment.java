/*
 * Shows every channel from the channel detail content provider, grouped by category, and lets the
 * user pick favorite channels. A CursorLoader started in onCreateView delivers rows to
 * onChannelsLoaded. That method turns the rows into one flat adapter list of category name strings
 * and Channel objects, and preselects each channel whose favor_position is above -1.
 * saveFavorChannels hands the adapter's selected ids to runAsync, and onTaskResult later passes
 * them to the channel service.
 */
package com.cyvolio.offlinereader.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvolio.offlinereader.Constant;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.adapter.ChannelListAdapter;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.service.channel.ChannelDetailView;
import com.cyvolio.offlinereader.util.ServiceCaller;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {
	private ChannelListAdapter adapter;
	/**
	 * Rebuilt on each load: the favored channels in cursor order, then padded with the placeholder
	 * string up to 12 entries; for example, 3 favored channels give 3 Channel objects plus 9
	 * placeholders.
	 */
	private ArrayList<Object> favorItems = new ArrayList<Object>(12);
	private View rootView;
	private ListView listView;

	public ChannelListFragment() {
	}

	public static ChannelListFragment newInstance() {
		ChannelListFragment fragment = new ChannelListFragment();
		return fragment;
	}

	private void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.lv_channel_list_view);
		adapter = new ChannelListAdapter(getActivity(), false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onTaskResult(int taskId, ServiceCaller caller, Object... args) {
		switch (taskId) {
		case Constant.OPERATION_SUBSCRIBE_CHANNEL:
			Object arg = args[0];
			// args[0] must be a List of ids, as saveFavorChannels passes them under this operation
			// id; null or any other type leaves the favorites untouched.
			if (arg != null && arg instanceof List) {
				@SuppressWarnings("unchecked")
				List<String> favorIds = (List<String>) arg;
				String[] ids = new String[favorIds.size()];
				favorIds.toArray(ids);
				try {
					// An empty selection sends nothing to the service, so no call is made when no
					// channel is selected.
					if (ids.length > 0) {
						caller.getChannelService().setFavorChannels(ids);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	public void onChannelsLoaded(Loader<Cursor> loader, Cursor data) {
		String lastCategory = null;
		List<Object> items = new ArrayList<Object>();
		ReaderApplication.getInstance().initSubChannels();
		// Adapter items, selected ids and favorItems are all cleared first, so a reload replaces
		// the old state instead of appending to it.
		adapter.clearItems();
		adapter.getSelectedIds().clear();
		favorItems.clear();
		// moveToPosition(-1) rewinds the cursor, so every row is visited even if the cursor was
		// read before.
		for (data.moveToPosition(-1); data.moveToNext();) {
			Channel channel = new Channel(data);
			if (channel.getInt("favor_position") > -1) {
				favorItems.add(channel);
			}
			// Rows arrive sorted by category_id, so each category is contiguous, and a category
			// name string is inserted before its first channel; rows A(X), B(X), C(Y) give items
			// [X, A, B, Y, C].
			if (data.isFirst()) {
				lastCategory = channel.getString("category_name");
				items.add(lastCategory);
			} else {
				String currentCategory = channel.getString("category_name");
				if (!TextUtils.equals(lastCategory, currentCategory)) {
					lastCategory = currentCategory;
					items.add(lastCategory);
				}
			}
			items.add(channel);
			// A favor_position of -1 or lower means the channel is not a favorite; any other
			// channel starts out selected.
			if (channel.getInt("favor_position") > -1)
				adapter.getSelectedIds().add(channel.getString("channel_id"));
		}
		adapter.addItems(items);
		adapter.notifyDataSetChanged();
		while (favorItems.size() < 12) {
			favorItems.add("channel_empty_name");
		}
	}

	public void saveFavorChannels() {
		runAsync(Constant.OPERATION_SUBSCRIBE_CHANNEL, adapter.getSelectedIds());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null projection and selection load every column and row of the channel view, ordered by
		// category_id, which the header grouping in onChannelsLoaded depends on.
		CursorLoader loader = new CursorLoader(getActivity(),
				ChannelDetailView.getContentUri() , null,
				null, null, "category_id");
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.channels_main_layout, null);
		initViews(rootView);
		// ensure data is loaded
		getLoaderManager().initLoader(Constant.LOADER_ID_CHANNELS, null, this);
		return rootView;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The callbacks use raw types, so the result is cast here; the loader built in
		// onCreateLoader yields a Cursor.
		onChannelsLoaded((Loader<Cursor>) loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

}
