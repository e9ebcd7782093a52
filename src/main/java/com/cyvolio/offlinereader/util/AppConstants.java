/*
 * Holds the app's shared constants as interface fields, which are implicitly public, static and
 * final: intent extra keys, statistic field keys and values, network-state labels, millisecond
 * durations, retry counts and paging sizes.
 */
package com.cyvolio.offlinereader.util;

public interface AppConstants {
	String ENCODED_KEY = "cHJlbG9hZAAjAAE=";
	String STAT_XML_FILE_NAME = "statxml.xml";
	
	long ONE_SECOND_MS = 1000L;
	long ONE_MINUTE_MS = 60 * ONE_SECOND_MS;
	long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
	/**
	 * Built up from seconds, so a day is 24 × 60 × 60 × 1000 = 86,400,000 ms; the long literal in
	 * ONE_SECOND_MS keeps each product in long arithmetic.
	 */
	long ONE_DAY_MS = 24 * ONE_HOUR_MS;
	String EXTRA_PATH = "extra_path";
	String ACTION_VIDEO_PLAY_FINISH = "video_play_finish";
	String EXTRA_NOTIFICATION_VIDEO_ID = "notification_video_id";
	int NOTIFICATION_ID = 10001;
	int RETRY_TIMES = 3;
	int TWELVE_COUNT = 12;
	long LONG_PERCENT_75 = 75;
	String EXTRA_VIDEO_ID = "vid";
	String HEADSET_TYPE = "headset";
	String CHANNEL_EMPTY_NAME = "channel_empty_name";
	String NET_ONLINE = "online";
	String UNIT_HOUR = "hour";
	/**
	 * Seven seconds, in milliseconds.
	 */
	int TIMEOUT_MS = 7000;
	String PAUSE_PERCENT_KEY = "pausepercent";
	String PLAY_PERCENT_KEY = "play_percent";
	String FULLSCREEN_KEY = "fullscreen";
	String OPER_PAGE_KEY = "oper_page";
	String CID_KEY = "cid";
	String MANAGE_TYPE = "manage";
	String FEED_TYPE = "feed";
	String NET_STATUS_KEY = "netstas";
	String NET_MOBILE = "mobile";
	String NET_WIFI = "wifi";
	String CONTINUE_PERCENT_KEY = "continuepercent";
	String NET_NONE = "no_net";
	String NET_UNKNOWN = "no_know";

	int HALF_PERCENT = 50;
	int THREE_QUARTER_PERCENT = 75;

	/* Preload */
	String PRELOAD_VERSION = "35";
	String PRELOAD_TYPE = "preload";
	String PRELOAD_HOST = "preload.service.example";
	int LIST_PAGE_SIZE = 20;
	String KEY_BREAK_TIME = "breaktime";
	String VALUE_ACTIVE = "active";
	int DEFAULT_ZERO = 0 ;
	int RETRY_LIMIT = 5;

}
