/*
 * Lists favorited videos. onCreateView binds the list to a VideoListAdapter with no cursor and
 * starts a loader. onCreateLoader queries video rows with favorite = 1, ordered by update_time
 * descending. onLoadFinished passes each result to showCursor, which shows either the list or the
 * empty view. The cancel view finishes the hosting activity.
 */
package com.cyvolio.offlinereader.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.offlinereader.Constant;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.adapter.VideoListAdapter;
import com.cyvolio.offlinereader.service.video.Video;

public class FavoritesFragment extends BaseFragment implements
		LoaderCallbacks, OnClickListener {

	private LinearLayout emptyView;
	private ListView listView;
	private VideoListAdapter adapter;
	private TextView closeButton;

	public static FavoritesFragment newInstance() {
		return new FavoritesFragment();
	}

	public void showCursor(Loader<Cursor> loader, Cursor data) {
		// An empty result only changes visibility and does not swap the adapter's cursor; a
		// non-empty one is swapped in before the list is shown.
		if (data.getCount() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			adapter.swapCursor(data);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * adapter is built in onCreateView, so this and getListView need the view created first.
	 * Before that, getListView returns null and this throws NullPointerException.
	 */
	public void setEditMode(boolean isEditMode) {
		adapter.setEditMode(isEditMode);
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			getActivity().finish();
			break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = "favorite" + " = 1 ";
		return new CursorLoader(getActivity(), Video.getContentUri(), null,
				selection, null, "update_time DESC ");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorites, null);
		emptyView = (LinearLayout) view
				.findViewById(R.id.favorite_empty_view);
		closeButton = (TextView) view.findViewById(R.id.cancel);
		closeButton.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.video_list);
		adapter = new VideoListAdapter(getActivity(), null);
		listView.setAdapter(adapter);

		// initLoader reuses a loader already registered under this id, so a recreated view gets
		// the last result again rather than a new query.
		getLoaderManager().initLoader(Constant.LOADER_ID_VIDEOS, null, this);
		return view;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showCursor((Loader<Cursor>) loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}
}
