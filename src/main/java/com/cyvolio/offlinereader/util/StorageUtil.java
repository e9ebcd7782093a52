/*
 * Reports free space on external storage and formats byte counts as gigabyte or megabyte strings.
 */
package com.cyvolio.offlinereader.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtil {
	private static final String TAG = "StorageUtil";

	public static long getAvailableSpaceInBytes() {
		// 首先检测外部存储器的可用性
		String state = Environment.getExternalStorageState();
		AppLog.debug(TAG, "getAvailableSpaceInBytes state:" + state);

		long available = 0;
		// When external storage is not mounted the method returns 0 instead of querying the file
		// system.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 得到sdcard的根目录
			File sdcardDir = Environment.getExternalStorageDirectory();
			// 最简单的获取存储大小的算法
			StatFs sf = new StatFs(sdcardDir.getPath());
			// 得到文件系统的block的大小
			long blockSize = sf.getBlockSize();
			// 得到文件系统中可用的block的数量
			long availCount = sf.getAvailableBlocks();
			AppLog.debug(TAG, "blockSize:" + blockSize);
			AppLog.debug(TAG, "availableBlocks:" + availCount);
			// Free bytes are free blocks times block size, e.g. 1000 blocks of 4096 bytes give
			// 4,096,000.
			available = availCount * blockSize;
		}
		return available;
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static String formatGigabytes(long bytes) {
		// Divides by 2^30 and prints at most two decimals with no trailing zeros, e.g. 1610612736
		// bytes gives "1.5" and 0 gives "0".
		float gb = ((float) bytes) / (1024 * 1024 * 1024);
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(gb);
	}

	public static String formatMegabytes(long bytes) {
		// Same pattern with 2^20 as the divisor, so 1572864 bytes gives "1.5".
		float mb = ((float) bytes) / (1024 * 1024);
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(mb);
	}
}
