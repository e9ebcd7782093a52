/*
 * Builds the menu: a count of channels, a grid of them, and entries for favorites, settings,
 * feedback and questions. onCreateView wires the views and starts a loader for channel rows with
 * favor_position above -1. Each result goes to bindCursor, which rewrites the count, swaps the
 * cursor into the grid adapter and calls ReaderApplication.initSubChannels. Each click first
 * toggles the sliding pane when the host is a VideoListActivity, then opens the matching screen.
 */
package com.cyvolio.offlinereader.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.cyvolio.offlinereader.Constant;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.activity.FavoritesListActivity;
import com.cyvolio.offlinereader.activity.QuestionActivity;
import com.cyvolio.offlinereader.activity.SettingActivity;
import com.cyvolio.offlinereader.activity.SubscriptionActivity;
import com.cyvolio.offlinereader.activity.VideoListActivity;
import com.cyvolio.offlinereader.adapter.ChannelCursorAdapter;
import com.cyvolio.offlinereader.service.channel.Channel;
import com.cyvolio.offlinereader.util.Logger;

public class MainMenuFragment extends BaseFragment implements
		LoaderCallbacks, OnClickListener, OnItemClickListener {

	private static final String TAG = "MainMenuFragment";
	private TextView subscriptionCountView;
	private GridView channelGrid;
	private TextView favoritesButton;
	private TextView settingsButton;
	private TextView feedbackButton;
	private View rootView;
	private ChannelCursorAdapter channelAdapter;

	public MainMenuFragment() {

	}

	public View getRootView() {
		return rootView;
	}

	public void bindCursor(Loader<Cursor> loader, Cursor data) {
		String subscriptionCount = getString(R.string.subscription_count,
				data.getCount());
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				subscriptionCount);
		// The green span covers the last two characters of the formatted text, whatever they are:
		// for a 10-character string, indices 8 to 10. A string shorter than two characters would
		// make setSpan throw IndexOutOfBoundsException.
		spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.green)), subscriptionCount.length() - 2,
				subscriptionCount.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		subscriptionCountView.setText(spanBuilder);
		channelAdapter.swapCursor(data);
		// The list's rows take their channel name and icon from this map.
		ReaderApplication.getInstance().initSubChannels();
	}

	@Override
	public void onClick(View v) {

		FragmentActivity activity = getActivity();
		// The pane is toggled on every click, before the switch, including R.id.forward, which has
		// no case of its own.
		if (activity != null && activity instanceof VideoListActivity) {
			Logger.debug(TAG, "onClick");
			((VideoListActivity) activity).toggleSlidingPane();
		}

		// One explicit Intent serves all cases, each setting its own target class. The feedback
		// case leaves it unused and opens FeedbackAgent's screen instead.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.subscription_count:
			i.setClass(hostActivity, SubscriptionActivity.class);
			startActivity(i);
			break;

		case R.id.favorites:
			i.setClass(hostActivity, FavoritesListActivity.class);
			hostActivity.startActivity(i);
			break;
		case R.id.settings:
			MobclickAgent.onEvent(getActivity(),
					"operate_settings");
			i.setClass(hostActivity, SettingActivity.class);
			startActivity(i);
			break;
		case R.id.feedback:
			FeedbackAgent fbAgent = new FeedbackAgent(getActivity());
			fbAgent.startFeedbackActivity();
			break;
		case R.id.question:
			i.setClass(hostActivity, QuestionActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only rows with favor_position above -1 are loaded, and their number is what bindCursor
		// shows as the count. No sort order is given, so grid order is whatever the provider
		// returns.
		String selection = "favor_position" + " > -1 ";
		return new CursorLoader(getActivity(), Channel.getContentUri(), null,
				selection, null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		subscriptionCountView = (TextView) rootView
				.findViewById(R.id.subscription_count);
		channelGrid = (GridView) rootView.findViewById(R.id.channel_grid);
		favoritesButton = (TextView) rootView.findViewById(R.id.favorites);
		settingsButton = (TextView) rootView.findViewById(R.id.settings);
		feedbackButton = (TextView) rootView.findViewById(R.id.feedback);
		rootView.findViewById(R.id.question).setOnClickListener(this);
		rootView.findViewById(R.id.forward).setOnClickListener(this);
		subscriptionCountView.setOnClickListener(this);

		channelAdapter = new ChannelCursorAdapter(hostActivity, null);
		channelGrid.setAdapter(channelAdapter);
		channelGrid.setOnItemClickListener(this);

		favoritesButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		// Shows a count of 0, without the green span, until the first load arrives.
		subscriptionCountView.setText(getActivity().getString(
				R.string.subscription_count, 0));
		// initLoader reuses a loader already registered under this id, so a recreated view is
		// rebound to the last result rather than querying again.
		getLoaderManager().initLoader(Constant.LOADER_ID_CHANNELS, null, this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Every grid cell opens the same SubscriptionActivity; the clicked position and id are not
		// passed along.
		Intent i = new Intent();
		i.setClass(hostActivity, SubscriptionActivity.class);
		startActivity(i);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		bindCursor((Loader<Cursor>) loader, (Cursor) data);

	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

}
