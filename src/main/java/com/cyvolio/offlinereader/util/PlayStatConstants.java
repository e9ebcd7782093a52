/*
 * Gathers string and number constants for play statistics: event names, action and state labels,
 * source, trigger and mode values, count limits and progress percentages.
 */
package com.cyvolio.offlinereader.util;

public class PlayStatConstants {
	
	public static final int CODE_NONE = 0;
	
	/**
	 * A lower and upper count, 5 and 20; nothing in this class checks values against them.
	 */
	public static final int MIN_COUNT = 5 ;
	public static final int MAX_COUNT = 20 ;
	
	/**
	 * Same values, 50 and 75, as AppConstants.HALF_PERCENT and THREE_QUARTER_PERCENT.
	 */
	public static final int LOW_PROGRESS_PERCENT = 50;
	public static final int HIGH_PROGRESS_PERCENT = 75;

	public static final String EVENT_PLAY_ANALYSIS = "play_analysis";
	public static final String EVENT_PLAY_CONSUME = "play_consume";
	public static final String EVENT_SHARE = "event_share";

	public static final String TYPE_CARD = "card";
	public static final String SOURCE_FAVORITE = "favorite";
	public static final String SOURCE_LIKE = "like";

	/**
	 * SOURCE_PLAY and ACTION_PLAY share the value "play", as the favorite and like sources share
	 * theirs with the matching actions, so these cannot be told apart by value alone.
	 */
	public static final String SOURCE_PLAY = "play";

	public static final String ACTION_PLAY = "play";
	public static final String ACTION_PAUSE = "pause";
	public static final String ACTION_CONTINUE = "continue";
	public static final String ACTION_DRAG = "drag";
	public static final String ACTION_FAVORITE = "favorite";
	public static final String ACTION_LIKE = "like";
	public static final String ACTION_CLICK = "click";
	public static final String ACTION_DISLIKE = "dislike";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_EDIT = "edit";
	public static final String ACTION_OPERATE = "operate";
	public static final String ACTION_SETTINGS = "settings";
	public static final String ACTION_FULL_SCREEN = "full_screen";
	public static final String ACTION_EXIT_FULL_SCREEN = "out_full_screen";

	public static final String STATE_START = "start";
	public static final String STATE_END = "end";
	
	public static final String STATE_SUCCESS = "success";
	public static final String STATE_INTERRUPT = "interrupt";
	public static final String STATE_INVALID = "invalid";
	public static final String STATE_ABANDON = "abandon";
	public static final String STATE_NORMAL = "normal";
	public static final String STATE_FINISH = "finish";
	
	public static final String BACK_TOP = "back_top";
	public static final String BACK_BUTTON = "back_button";
	/**
	 * These carry the same strings as MODE_MANUAL and MODE_AUTO below.
	 */
	public static final String TRIGGER_MANUAL="manual";
	public static final String TRIGGER_AUTO="auto";
	

	/* download manager */
	public static final String EVENT_DOWNLOAD_PAUSE_SPACE = "download_pause_space";
	public static final String EVENT_DOWNLOAD_CONTINUE = "download_continue";
	public static final String DOWNLOAD_SUCCESS = "download_success";

	
	public static final String MODE_AUTO = "auto";
	public static final String MODE_MANUAL = "manual";

}
