/*
 * Realtime log report for transfer speed data, built in one of two shapes. The track constructor
 * makes a kss_track report whose public string fields the caller fills in. The list constructor
 * makes a host_speed report over per-host HostSpeedStats. getExtraData chooses the JSON layout by
 * reportType, and both constructors take the category from the NetworkStats singleton.
 */
package com.cyvolio.offlinereader.stats;

import android.text.TextUtils;

import com.cyvolio.offlinereader.http.HttpClientFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedReport extends cn.sybedor.android.log.AbsReport {

	public static final String TYPE_KSS_UPLOAD = "kss_upload";

	public static final String TYPE_KSS_DOWNLOAD = "kss_download";

	public static final String TYPE_HOST_SPEED = "host_speed";

	public static final String TRACK_HOST = "host_track";

	public static final String REPORT_HOST_SPEED = "host_speed_report";

	public static final String REPORT_UPLOAD_SPEED = "upload_speed_report";

	public static final String REPORT_DOWNLOAD_SPEED = "download_speed_report";

	/**
	 * Written, together with downloadCount, only when reportType is the upload or the download
	 * speed report.
	 */
	public String uploadCount;

	public String downloadCount;

	public String extra;

	/****
	 * 本地客户端ip
	 */
	public String clientIp;

	/**
	 * The speed and size fields are copied as given: the upload ones go out for
	 * REPORT_UPLOAD_SPEED and the download ones for REPORT_DOWNLOAD_SPEED.
	 */
	public String downloadSpeed;

	public String uploadSpeed;

	public String uploadSize;

	public String downloadSize;

	/**
	 * 上传uri或者下载uri
	 */
	public String uri;

	public String startTime;

	public String endTime;

	public String remark;

	public String reportType;
	
	/**
	 * The constructor keeps the caller's lists, not copies, so changes made before getExtraData()
	 * runs show up in the report.
	 */
	private ArrayList<HostSpeedStats> downloadHosts; // 下载的 host

	private ArrayList<HostSpeedStats> uploadHosts; // 上传的 host

	private static final String KEY_HOST = "host";

	/**
	 * 本地客户端ip
	 */
	private static final String KEY_CLIENT_IP = "client_ip";

	private static final String KEY_SPEED = "speed";

	private static final String KEY_SIZE = "size";

	private static final String KEY_UPLOAD = "upload";

	private static final String KEY_DOWNLOAD = "download";
	
	private static final String KEY_UPLOAD_COUNT = "upload_count";
	
	private static final String KEY_DOWNLOAD_COUNT = "download_count";
	
	private static final String TYPE_KSS_TRACK = "kss_track";
	
	private static final String KEY_START_TIME = "start_time";
	
	private static final String KEY_END_TIME = "end_time";
	
	private static final String KEY_URI = "uri";
	
	HttpClientFactory reporter;

	/**
	 * reportType stays null here unless set later, so getExtraData() writes only start_time,
	 * end_time, uri and client_ip.
	 */
	public SpeedReport(String track) {
		super(TYPE_KSS_TRACK);
		// setCategory on NetworkStats must run before construction, or the category passed here is
		// null.
		setInfo(NetworkStats.getInstance().getCategory(), track);
		
	}

	public SpeedReport(ArrayList<HostSpeedStats> download,
			ArrayList<HostSpeedStats> upload) {
		super(TYPE_HOST_SPEED);
		setInfo(NetworkStats.getInstance().getCategory(), TRACK_HOST);
		this.reportType=REPORT_HOST_SPEED;
		this.downloadHosts=download;
		this.uploadHosts=upload;
	}

	/**
	 * client_ip here comes from a fresh local address lookup, not from the clientIp field. Each
	 * host becomes an object with speed and size as strings. For example, host "a" with
	 * downloadSpeed 120 and downloadSize 4096 yields {"host":"a","speed":"120","size":"4096"}
	 * under download. An empty or null list adds no array.
	 */
	private void fillHostSpeeds(JSONObject result) throws JSONException {
		result.put(KEY_CLIENT_IP, NetworkStats.getLocalIpAddress());

		if (downloadHosts != null && downloadHosts.size() > 0) {
			JSONArray downloadList = new JSONArray();
			result.put(KEY_DOWNLOAD, downloadList);
			for (HostSpeedStats speeds : downloadHosts) {
				JSONObject obj = new JSONObject();
				obj.put(KEY_HOST, speeds.host);
				obj.put(KEY_SPEED, "" + speeds.downloadSpeed);
				obj.put(KEY_SIZE, "" + speeds.downloadSize);
				downloadList.put(obj);
			}
		}
		if (uploadHosts != null && uploadHosts.size() > 0) {
			JSONArray uploadList = new JSONArray();
			result.put(KEY_UPLOAD, uploadList);
			for (HostSpeedStats speeds : uploadHosts) {
				JSONObject obj = new JSONObject();
				obj.put(KEY_HOST, speeds.host);
				obj.put(KEY_SPEED, "" + speeds.uploadSpeed);
				obj.put(KEY_SIZE, "" + speeds.uploadSize);
				uploadList.put(obj);
			}
		}
	}
	
	@Override
	protected int getFlags() {
		// Every SpeedReport returns FLAG_REALTIME, whatever its type.
		return FLAG_REALTIME;
	}

	@Override
	protected JSONObject getExtraData() throws JSONException {
		JSONObject result = new JSONObject();

		if(TextUtils.equals(reportType, REPORT_HOST_SPEED))
		{ //如果是Host测速
			if ((downloadHosts != null && downloadHosts.size() > 0)
			|| (uploadHosts != null && uploadHosts.size() > 0)) {
				fillHostSpeeds(result);
			}
		}
		else
		{
			result.put(KEY_START_TIME, startTime);
			result.put(KEY_END_TIME, endTime);
			result.put(KEY_URI, uri);
			result.put(KEY_CLIENT_IP, clientIp);			
		}
		
		if(TextUtils.equals(reportType, REPORT_UPLOAD_SPEED))
		{
			result.put(KEY_SIZE, uploadSize);
			result.put(KEY_SPEED, uploadSpeed);
			result.put(KEY_UPLOAD_COUNT, uploadCount);
			result.put(KEY_DOWNLOAD_COUNT, downloadCount);
		}
		else if(TextUtils.equals(reportType, REPORT_DOWNLOAD_SPEED))
		{
			result.put(KEY_SIZE, downloadSize);
			result.put(KEY_SPEED, downloadSpeed);
			result.put(KEY_UPLOAD_COUNT, uploadCount);
			result.put(KEY_DOWNLOAD_COUNT, downloadCount);
		}
		return result;
	}
}
