/*
 * Process-wide helper for network statistics: static counters of open requests and open transfers,
 * each guarded by its own lock, a byte-rate formatter, and a lookup of the device's IPv4 address.
 * A single eagerly created instance holds the Context, reporter and category. SpeedReport
 * constructors read the category from this instance, and submit hands a finished report to the
 * ReportFactory for the stored Context. setContext and setCategory therefore need to run before
 * reports are built and sent.
 */
package com.cyvolio.offlinereader.stats;

import android.content.Context;
import android.util.Log;

import com.cyvolio.offlinereader.http.HttpClientFactory;
import com.cyvolio.offlinereader.util.TimeUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public final class NetworkStats {
	private static final String LOG_TAG = "LogUtils";

	public static final int SPEED_TYPE_DOWNLOAD = 0;

	public static final int SPEED_TYPE_UPLOAD = 1;
	
	public static final int REPORT_INTERVAL_MS=1000*60;
	
	public static final int REPORT_INTERVAL_SEC=60;
	
	private static final boolean ENABLED = true;
	
	private static Object requestLock=new Object();
	
	private static Object transferLock=new Object();
	
	/**
	 * Created at class load; the private constructor keeps this the only instance.
	 */
	private static NetworkStats instance=new NetworkStats();
	
	public static long openRequestCount = 0L;
	
	public static long openTransferCount = 0L;
	
	private Context context;
	
	HttpClientFactory reporter;
	
	String category;

	private NetworkStats() {

    }
	
	/**
	 * Rounds KB/s and MB/s to one decimal by adding 0.5 and truncating, then picks the unit from
	 * the rounded values. For example, 983 bytes in 1000 ms is 0.9599 KB/s, which rounds to 1.0,
	 * so it returns "1.0KB/S" rather than a B/S figure.
	 */
	public static String formatSpeed(long bytes, long millis) {
		double avg = bytes / (1.024 * millis);
		double end = ((double) ((int) (avg * 10 + 0.5))) / 10;

		double avg2 = bytes / (1048.576 * millis);
		double end2 = ((double) ((int) (avg2 * 10 + 0.5))) / 10;

		if (end < 1) {
			double avg3 = bytes / (0.001 * millis);
			double end3 = ((double) ((int) (avg3 * 10 + 0.5))) / 10;

			return end3 + "B/S";
		} else if (end2 < 1) {
			return end + "KB/S";
		} else {
			return end2 + "MB/S";
		}
	}

	public static boolean isEnabled() {
		return ENABLED;
	}

	public static NetworkStats getInstance() {
		return instance;
	}

	public static void incrementOpenRequests() {
		// ENABLED is the constant true, so this guard never returns early as written.
		if (!ENABLED) {
			return;
		}
		synchronized (requestLock) {
			openRequestCount++;
		}
	}

	public static void decrementOpenRequests() {
		if (!ENABLED) {
			return;
		}
		synchronized (requestLock) {
			openRequestCount--;
		}
	}

	public static long getOpenRequests() {
		synchronized (requestLock) {
			return openRequestCount;
		}
	}

	public static void incrementOpenTransfers() {
		if (!ENABLED) {
			return;
		}
		synchronized (transferLock) {
			openTransferCount++;
		}
	}

	public static void decrementOpenTransfers() {
		if (!ENABLED) {
			return;
		}
		synchronized (transferLock) {
			openTransferCount--;
		}
	}

	public static long getOpenTransfers() {
		synchronized (transferLock) {
			return openTransferCount;
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order. Returns null if
	 * none exists or if the enumeration throws SocketException, which is logged.
	 */
	public  static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ip = inetAddress.getHostAddress();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip)) {
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(LOG_TAG, "Failed when getLocalIpAddress", ex);
		}
		return null;
	}


	public  static long getCurrentTimeMillis() {
		return TimeUtil.getCurrentTime();
	}
	
	public void setContext(Context context){
		this.context=context;
	}
	
	/**
	 * Uses whatever Context setContext last stored, which is null if it was never called.
	 */
	public void submit(SpeedReport report){
		 cn.sybedor.android.log.ReportFactory.getInstance(context).submitReport(report);
	}
	
	public void setReporter(HttpClientFactory reporter) {
		this.reporter = reporter;
	}
	
	public void setCategory(String category) {
		this.category=category;
	}
	
	public String getCategory(){
		return category;
	}
	

}
