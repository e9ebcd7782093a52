/*
 * Sends usage events to the MobclickAgent analytics service, each as an event name plus a string
 * map of parameters. Most reporters start from buildIdMap, which holds the channel and video IDs,
 * or from buildVideoParams, which adds network type and current hour taken from a Video's fields.
 * Play start and play stop both go through reportPlayProgress, which turns the position into a
 * percentage and picks one or more progress events. Every method is static, and nothing is kept
 * between calls.
 */
package com.cyvolio.offlinereader.util;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.service.video.Video;

import cn.sybedor.android.utils.NetworkUtils;
import cn.sybedor.android.utils.TimeFormatUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {

	/**
	 * Blank IDs are left out rather than stored, so an event built from a null or empty channel ID
	 * simply has no "cid" key. A HashMap is returned, and reportPlayStop depends on that when it
	 * casts the result back.
	 */
	private static Map<String, String> buildIdMap(String channelId, String videoId) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(channelId)) {
			params.put("cid", channelId);
		}
		if (!TextUtils.isEmpty(videoId)) {
			params.put("vid", videoId);
		}
		return params;
	}

	public static void reportAppOpen(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		String networkType = getNetworkType(context);
		params.put("netstas", networkType);
		MobclickAgent.onEvent(context, "open_notification", params);

	}

	/**
	 * Nothing is sent when total is zero or negative, which also guards the division. The
	 * percentage p is rounded to a whole number for "continuepercent", and current is divided by
	 * 1000 to get whole seconds. Branches are tried in order, so a position of exactly 5 seconds
	 * counts as invalid, not abandoned. In the last branch "play_like" is sent from
	 * LOW_PROGRESS_PERCENT up, and "play_finish" is sent as well once p also reaches
	 * HIGH_PROGRESS_PERCENT.
	 */
	private static void reportPlayProgress(Context context, int total, int current, HashMap<String, String> params) {
		if (total > 0) {
			double p = 100 * (((double) current) / total);
			final DecimalFormat df = new DecimalFormat("0");
			params.put("continuepercent", df.format(p));
			int currentSecond = current / 1000;
			// Example: total 100000 and current 3000 give p = 3, "continuepercent" = "3" and
			// currentSecond = 3, so "play_invalid" is sent. Current 10000 gives p = 10 at 10
			// seconds, so "play_abandon" is sent.
			if (current > 0 && currentSecond <= 5) {
				MobclickAgent.onEvent(context, "play_invalid", params);
			} else if (5 <= currentSecond && p < 20) {
				MobclickAgent.onEvent(context, "play_abandon", params);
			} else if (20 <= p && p < PlayStatConstants.LOW_PROGRESS_PERCENT) {
				MobclickAgent.onEvent(context, "play_normal", params);
			} else {
				if (PlayStatConstants.LOW_PROGRESS_PERCENT <= p) {
					MobclickAgent.onEvent(context, "play_like", params);
				}
				if (PlayStatConstants.HIGH_PROGRESS_PERCENT <= p) {
					MobclickAgent.onEvent(context, "play_finish", params);
				}
			}
		}
	}

	public static void reportAutoDelete(Context context, String cid, String vid) {
		Map<String, String> params = buildIdMap(cid, vid);
		params.put("continuepercent", String.valueOf(100));
		MobclickAgent.onEvent(context, "delete_auto", params);
	}

	/**
	 * Unlike the Video-based reporters, cid and vid are stored even when null. "fullscreen" is
	 * always "true" here, while reportPlayStop sends "false".
	 */
	public static void reportPlayStart(Context context, String vid, String cid, int total, int current) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("vid", vid);
		String netStatus = getNetworkType(context);
		params.put("netstas", netStatus);
		params.put("hour", String.valueOf(TimeFormatUtils.currentHour()));
		params.put("fullscreen", String.valueOf(true));
		reportPlayProgress(context, total, current, params);
	}

	public static void reportLike(Context context, String cid, String vid, boolean checked) {
		MobclickAgent.onEvent(context, checked ? "like" : "dislike", buildIdMap(cid, vid));
	}

	public static void reportChannelSubscription(Context context, String cid, boolean subscribed, String from) {
		Map<String, String> params = buildIdMap(cid, null);
		params.put("oper_page", from);
		MobclickAgent.onEvent(context, subscribed ? "channel_sub" : "channel_unsub", params);
	}

	public static void reportDragPlay(Video video, Context context) {
		MobclickAgent.onEvent(context, "play_drag", buildVideoParams(video, context));
	}

	public static void reportPlayStop(Video video, Context context, int progress) {
		// The cast holds because buildIdMap creates a HashMap. The "period" field is narrowed to
		// int and used as the total, so a period that is not positive sends no event at all.
		HashMap<String, String> params = (HashMap<String, String>) buildVideoParams(video, context);
		params.put("fullscreen", String.valueOf(false));
		reportPlayProgress(context, (int) video.getLong("period"), progress, params);

	}

	public static void reportContinuePlay(Video video, Context context, long progress) {
		Map<String, String> params = buildVideoParams(video, context);
		// Unlike reportPlayStop, the event is sent even when the period is not positive; in that
		// case only the "continuepercent" parameter is skipped.
		int total = (int) video.getLong("period");
		if (total > 0) {
			final DecimalFormat df = new DecimalFormat("0");
			params.put("continuepercent", df.format(100 * (((double) progress) / total)));
		}
		MobclickAgent.onEvent(context, "play_continue_manual", params);

	}

	public static void reportManualPlay(Video video, Context context, boolean isContinue, boolean isOnline,
			int progress) {
		Map<String, String> params = buildVideoParams(video, context);
		params.put("online", String.valueOf(isOnline));
		// A continued play reports the same event and percentage as reportContinuePlay, plus
		// "online". A fresh play instead records whether a wired headset is plugged in, as read
		// from the AudioManager.
		if (isContinue) {
			int total = (int) video.getLong("period");
			if (total > 0) {
				final DecimalFormat df = new DecimalFormat("0");
				params.put("continuepercent", df.format(100 * (((double) progress) / total)));
			}
			MobclickAgent.onEvent(context, "play_continue_manual", params);
		} else {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			boolean isHeadSetOn = audioManager.isWiredHeadsetOn();
			params.put("headset", String.valueOf(isHeadSetOn));
			MobclickAgent.onEvent(context, "play_manual", params);
		}
	}

	/**
	 * Mobile is checked before Wi-Fi, so a connection that reports both counts as "mobile". A
	 * connection that is neither gives "no_know", and every branch overwrites the empty starting
	 * value.
	 */
	private static String getNetworkType(Context context) {
		String networkType = "";
		if (NetworkUtils.isConnected(context)) {
			if (NetworkUtils.isMobileNetwork(context)) {
				networkType = "mobile";
			} else if (NetworkUtils.isWifiConnected(context)) {
				networkType = "wifi";
			} else {
				networkType = "no_know";
			}
		} else {
			networkType = "no_net";
		}
		return networkType;
	}

	private static Map<String, String> buildVideoParams(Video video, Context context) {
		Map<String, String> params = buildIdMap(video.getString("channel_id"),
				video.getString("video_id"));
		String networkType = getNetworkType(context);
		params.put("netstas", networkType);
		params.put("hour", String.valueOf(TimeFormatUtils.currentHour()));
		return params;
	}

	public static void reportAutoDeleteSuccess(Context context, String cid, String vid) {
		Map<String, String> params = buildIdMap(cid, vid);
		params.put("continuepercent", String.valueOf(100));
		MobclickAgent.onEvent(context, "delete_auto_success", params);
	}

	public static void reportAutoDeleteInterrupt(Video video, Context context, int breakTime) {
		// Only the IDs and the break time are sent here, without the network and hour fields that
		// buildVideoParams would add.
		Map<String, String> params = buildIdMap(video.getString("channel_id"), video.getString("video_id"));
		params.put("breaktime", String.valueOf(breakTime));
		MobclickAgent.onEvent(context, "delete_auto_interrupt", params);
	}

	public static void reportManualDelete(Context context, String cid, String vids) {
		// The vids string is stored unchanged under the same "vid" key used for a single ID.
		MobclickAgent.onEvent(context, "delete_manual", buildIdMap(cid, vids));
	}

}
