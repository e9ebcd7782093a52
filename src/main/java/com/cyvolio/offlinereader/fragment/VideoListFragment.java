/*
 * Shows the stored videos, newest update_time first, and keeps inline playback in step with the
 * fragment's lifecycle and scrolling. A throttled CursorLoader feeds onVideosLoaded, which swaps
 * the adapter cursor, toggles the empty view, adds the footer once and jumps to a video named in
 * the arguments. Playback state lives in the VideoStateManager singleton: onPause saves progress
 * and sets the target status to PAUSE, onResume restarts and seeks, and an idle scroll stops a
 * video whose row has left the screen. Favorite toggles from the adapter go through runAsync to
 * onTaskResult, and a full wake lock is held between onResume and onPause.
 */
package com.cyvolio.offlinereader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.Constant;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.VideoStateManager;
import com.cyvolio.offlinereader.activity.VideoListActivity;
import com.cyvolio.offlinereader.adapter.VideoListAdapter2;
import com.cyvolio.offlinereader.listener.VisibilityListener;
import com.cyvolio.offlinereader.listener.FavoriteListener;
import com.cyvolio.offlinereader.listener.PlayFinishedListener;
import com.cyvolio.offlinereader.service.video.Video;
import com.cyvolio.offlinereader.util.AnalyticsUtils;
import com.cyvolio.offlinereader.util.Logger;
import com.cyvolio.offlinereader.util.ServiceCaller;
import com.cyvolio.offlinereader.view.TitleBar;
import com.cyvolio.offlinereader.view.TitleBarListener;
import com.cyvolio.offlinereader.view.XLVideoViewWithController;

public class VideoListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener, VisibilityListener,
		 FavoriteListener, TitleBarListener {

	/**
	 * Used as the wake lock tag; log calls use the separate tag field.
	 */
	private static final String TAG = "MainContentFragment";
	private View rootView;
	private ListView listView;
	private VideoListAdapter2 adapter;
	private TextView emptyView;

	/**
	 * Makes sure the footer is added only once, the first time the list has at least one video.
	 */
	private boolean footerAdded;

	/**
	 * Set in onPause when a video was playing, and read and cleared in onResume to restart that
	 * video.
	 */
	private boolean wasPlayingBeforePause;

	private PowerManager.WakeLock wakeLock;
	private TitleBar titleBar;
	private ImageView menuIcon;
	private ImageView sortIcon;
	/**
	 * Assigned only in addFooter, so it holds nothing until some load has returned rows.
	 */
	private ImageView footerIcon;

	/**
	 * Video to jump to after loading, read from the fragment arguments; it is set to null once
	 * scrollToVideo finds the row, so later reloads do not jump again.
	 */
	private String notificationVideoId;
	/**
	 * Static, so the flag is shared by every instance and set only through setFragmentVisible.
	 */
	private static boolean visible;

	private PlayFinishedListener adapterCallback;
	private final String tag = "VideoListFragment";

	/**
	 * Returns the view's on-screen height from its local visible rect, or 0 for null; a rect with
	 * top 20 and bottom 200 gives 180.
	 */
	private int getVisibleHeight(View v) {
		if (v == null) {
			return 0;
		}
		Rect r = new Rect();
		v.getLocalVisibleRect(r);
		return r.bottom - r.top;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notification id is read from the arguments before the superclass runs its onCreate.
		Bundle bundle = getArguments();
		if (bundle != null) {
			notificationVideoId = bundle.getString("notification_video_id");
		}
		super.onCreate(savedInstanceState);
	}

	private void updateEmptyView(int count) {
		// A count of zero or less shows the empty text; any positive count hides it and adds the
		// footer once.
		if (count <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			if (!footerAdded) {
				addFooter();
				footerAdded = true;
			}
		}
	}

	public static boolean isFragmentVisible() {
		return visible;
	}

	private void addFooter() {
		// The footer is inflated without a parent and then attached with addFooterView.
		View footer = LayoutInflater.from(hostActivity).inflate(
				R.layout.video_list_footer, null);
		footerIcon = (ImageView) footer
				.findViewById(R.id.iv_footer_remove_icon);

		listView.addFooterView(footer);
	}

	public static void setFragmentVisible(boolean isVisible) {
		visible = isVisible;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(getActivity(),
				Video.getContentUri(), null, null, null, "update_time DESC ");
		// Limits how often content changes make the loader deliver a new cursor, to at most once
		// per ONE_SECOND_MS.
		loader.setUpdateThrottle(ONE_SECOND_MS);
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.main_content_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.lv_video_list);
		emptyView = (TextView) rootView.findViewById(R.id.tv_empty_view);

		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar_video_list);
		menuIcon = (ImageView) rootView.findViewById(R.id.iv_menu_icon);
		sortIcon = (ImageView) rootView.findViewById(R.id.iv_sort_icon);

		titleBar.setListener(this);
		listView.setOnScrollListener(this);
		// The adapter starts with no cursor; onVideosLoaded swaps in each loaded one.
		adapter = new VideoListAdapter2(getActivity(), null, listView);

		// The adapter is also kept under its PlayFinishedListener type.
		adapterCallback = adapter;
		listView.setAdapter(adapter);
		adapter.setFavoriteListener(this);
		adapter.setVisibilityListener(this);

		// FULL_WAKE_LOCK keeps the screen on at full brightness while held; ON_AFTER_RELEASE
		// counts the release as user activity, so the screen stays on a little longer after
		// onPause.
		wakeLock = ((PowerManager) hostActivity
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

		getLoaderManager().initLoader(Constant.LOADER_ID_VIDEOS, null, this);
		return rootView;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onVideosLoaded((Loader<Cursor>) loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	@SuppressLint("Wakelock")
	public void onResume() {
		super.onResume();
		// Wake locks are reference counted by default, so the isHeld check stops a second acquire
		// that the single release in onPause would not undo.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		Logger.debug(tag, "onResume");
		// Assumes the host is a VideoListActivity; an open sliding menu keeps the video from
		// restarting.
		boolean isMenuOpen = ((VideoListActivity) hostActivity)
				.getSlidingPane().isOpen();

		VideoStateManager manage = VideoStateManager.getInstance();
		XLVideoViewWithController view = manage.getPlayedView();
		// Restarts only if onPause saw a video playing, the menu is closed, the manager still
		// reports playing and a played view exists; the flag is then cleared so the restart
		// happens once.
		if ( wasPlayingBeforePause  && !isMenuOpen
				&& manage.isPlaying() && view != null) {
			view.getVideoView().start();
			manage.setPlaying(true);
			manage.setPaused(false);
			wasPlayingBeforePause = false;
		}

		// Seeks back to the saved position, since progress is stored only when it is positive.
		if (manage.isPlaying() && view != null) {
			int progress = manage.getPlayingVideoProgress();
			if (progress > 0) {
				view.getVideoView().seekTo(progress);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(tag, "onPause");
		VideoStateManager manage = VideoStateManager.getInstance();
		XLVideoViewWithController view = manage.getPlayedView();
		if (manage.isPlaying()
				&& view != null) {
			Video video = manage.getPlayingVideo();
			if (video != null) {
				// The position is cast to int, and only a positive value is saved under the
				// video's id.
				int current = (int) view.getVideoView().getCurrentPosition();
				if (current > 0) {
					manage.saveProgress(video.getString("video_id"), current);
				}
				// The manager still reports playing; only the target status changes, and the
				// adapter rebinds its rows.
				manage.setTargetStatus(VideoStateManager.PLAY_STATUS.PAUSE);
				adapter.notifyDataSetChanged();
				wasPlayingBeforePause = true;
			}
		}

		// Releases the lock acquired in onResume; the isHeld check there keeps the acquire count
		// at one.
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	/**
	 * Takes a View visibility constant and applies it to both title bar icons and to the footer
	 * icon.
	 */
	public void setIconsVisibility(int visibility) {
		menuIcon.setVisibility(visibility);
		sortIcon.setVisibility(visibility);
		footerIcon.setVisibility(visibility);
	}

	@Override
	public void onTaskResult(int command, ServiceCaller caller,
			Object... args) {
		switch (command) {
		case Constant.OPERATION_ADD_FAVORITES_VIDEO:
			Object arg0 = args[0];
			Object arg1 = args[1];
			// From onFavoriteChanged: args[0] is the video id and args[1] the Boolean like
			// flag. A like adds the favorite and anything else deletes it; the analytics event is
			// sent first either way.
			if (arg0 != null && arg0 instanceof String) {
				String id = (String) arg0;
				try {
					if (arg1 != null && arg1 instanceof Boolean) {
						boolean isLike = (Boolean) arg1;
						if (isLike) {
							AnalyticsUtils.reportLike(hostActivity, null, id,
									true);
							caller.getVideoService().addFavor(id);
						} else {
							AnalyticsUtils.reportLike(hostActivity, null, id,
									false);
							caller.getVideoService().deleteFavor(
									new String[] { id });
						}
					} else {
						Logger.debug(tag,
								"arg error ,when change video favorite status");
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling stops, not on every scroll frame.
		if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
			VideoStateManager manager = VideoStateManager
					.getInstance();
			int playingIndex = manager.getCurrentIndex();
			boolean isPlaying = manager.isPlaying();
			String playingId = manager.getPlayingVideoID();
			XLVideoViewWithController playedView = manager.getPlayedView();
			// stop the playing video once its row has scrolled off screen
			if (playedView != null
					&& (playingIndex < view.getFirstVisiblePosition() || playingIndex > listView
							.getLastVisiblePosition()) && isPlaying) {
				// The position is read before stopVideo so the saved progress is where playback
				// stopped; for example, a playing index 3 with first visible position 5 is off
				// screen, so the video stops.
				int position = (int) playedView.getVideoView()
						.getCurrentPosition();
				playedView.stopVideo();
				Logger.debug(tag, "setPlaying(false)_onScrollStateChanged");
				manager.setPlaying(false);
				manager.setPaused(false);

				// Progress is saved only when the manager has a non-empty playing id.
				if (!TextUtils.isEmpty(playingId)) {
					VideoStateManager.getInstance()
							.saveProgress(playingId, position);
				}
			}
		}
	}

	/**
	 * when main content load videos finished
	 * 
	 * @param loader
	 * @param data
	 */
	public void onVideosLoaded(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		// A null or closed cursor counts as empty and shows the empty view.
		if (data != null && !data.isClosed()) {
			updateEmptyView(data.getCount());
		} else {
			updateEmptyView(0);
		}
		// The jump to a notified video runs only when there are rows to search.
		if (data != null && data.getCount() > 0) {
			if (!TextUtils.isEmpty(notificationVideoId)) {
				scrollToVideo(notificationVideoId);
			}
		}

	}

	@Override
	public void onBackClick() {
		if (hostActivity != null
				&& hostActivity instanceof VideoListActivity) {
			VideoListActivity activity = (VideoListActivity) hostActivity;
			SlidingPaneLayout pane = activity.getSlidingPane();
			// The menu icon press is reported to analytics before the pane toggles between open
			// and closed.
			MobclickAgent.onEvent(this.getActivity(), "operate_menu_icon");
			if (pane.isOpen()) {
				pane.closePane();
			} else {
				pane.openPane();
			}
		}
	}

	@Override
	public void onRightClick(View sort) {

	}

	@Override
	public void onVisibilityChanged(int visibility) {
		setIconsVisibility(visibility);
	}

	/**
	 * 给VideoListFragment层的根View的LayoutParams属性设置
	 * 
	 */
	public void applyLayoutParams(
			android.widget.FrameLayout.LayoutParams layoutParams) {
		// rootView exists only after onCreateView, so this and getLayoutParams need the view to be
		// created.
		rootView.setLayoutParams(layoutParams);
	}

	/**
	 * 给VideoListFragment层的根View的LayoutParams属性获取
	 * 
	 */
	public android.widget.FrameLayout.LayoutParams getLayoutParams() {
		return (android.widget.FrameLayout.LayoutParams) rootView
				.getLayoutParams();
	}

	public void scrollToVideo(String videoId) {
		if (TextUtils.isEmpty(videoId)) {
			return;
		}
		Cursor cursor = adapter.getCursor();
		// Scans linearly from before the first row; no header views are added, so the cursor
		// position is also the list position passed to setSelection.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			Video video = new Video(cursor);
			if (TextUtils.equals(
					video.getString("video_id"), videoId)) {
				int position = cursor.getPosition();
				listView.setSelection(position);
				notificationVideoId = null;
				break;
			}
		}
	}

	@Override
	public void onSearchVisibilityChanged(boolean visible) {
	}

	@Override
	public void onFavoriteChanged(boolean isLike, String videoId) {
		// Passes the video id first and the like flag second, the order onTaskResult reads them
		// back in args.
		runAsync(Constant.OPERATION_ADD_FAVORITES_VIDEO, videoId, isLike);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with code 10001 and a non-null intent are handled; any other result is
		// ignored.
		if (resultCode == 10001 && data != null) {
			String playedId = data
					.getStringExtra("video_id");
			String channelId = data
					.getStringExtra("channel_id");
			boolean playFinished = data.getBooleanExtra(
					"video_play_finish", false);
			if (playFinished) {
				// Done as on an inline completion: no current row, and the next play starts over.
				VideoStateManager.getInstance().resetPlayStatus();
				VideoStateManager.getInstance().saveProgress(playedId, -1);
				adapter.onPlayFinished(playedId);
				AnalyticsUtils.reportAutoDelete(getActivity(), channelId,
						playedId);
			} else {
				// If playback did not finish, the inline view seeks to the progress saved for the
				// manager's current playing id, when a played view exists.
				VideoStateManager manage = VideoStateManager.getInstance();
				int progress = manage.getProgress(manage.getPlayingVideoID());
				XLVideoViewWithController view = manage.getPlayedView();
				if (view != null)
					view.getVideoView().seekTo(progress);
			}
		}
	}

	@Override
	public void onSelectChanged(boolean isSelected) {
	}

	@Override
	public void onSelectAllChanged(boolean isSelectAll) {
	}

}
