package com.cyvolio.offlinereader.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 用于解码大图，在解码过程中根据需求进行适当缩小，避免OOM
 */
@SuppressLint("NewApi")
public class BitmapDecoder {

	/**
	 * Rounds the calculated sample size: a power of 2 when it is not larger
	 * than 8, otherwise a multiple of 8.
	 * 
	 * @param options
	 * @param minSide
	 * @param maxNumOfPixels
	 * @return the rounded sample size
	 */
	public static int roundSampleSize(Options options, int minSide, int maxNumOfPixels) {
		int initialSize = calculateSampleSize(options, minSide, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			// At most 8 the size rounds up to a power of 2, e.g. 3 becomes 4 and 5 becomes 8; 0 or
			// 1 stays 1.
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Above 8 the size rounds up to a multiple of 8, e.g. 11 becomes (11 + 7) / 8 * 8 =
			// 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 按目标视图大小缩小后解码图片文件
	 * 
	 * @param imgFile
	 *            待解码的图片文件
	 * @param targetWidth
	 *            目标视图宽度
	 * @param targetHeight
	 *            目标视图高度
	 * @return 解码后的图片，失败时为 null
	 */
	public static Bitmap decodeSampled(File imgFile, int targetWidth, int targetHeight) {
		Bitmap bitmap = null;
		if (imgFile != null && imgFile.exists()) {
			// Stays null when either target side is not positive, so the file is decoded at full
			// size.
			Options options = null;
			if (targetWidth > 0 && targetHeight > 0) {
				options = new Options();
				// Reads only outWidth and outHeight without allocating pixels; it is switched off
				// again below, or the second decode returns no bitmap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgFile.getPath(), options);
				
				final int minSide = Math.min(targetWidth, targetHeight);
				final int maxNumOfPixels  = targetWidth * targetHeight; 
				options.inSampleSize = roundSampleSize(options, minSide, maxNumOfPixels);
				options.inJustDecodeBounds = false;
				options.inInputShareable = true;
				options.inPurgeable = true;
			}
			
			try {
				bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
			} catch (OutOfMemoryError oome) {
				oome.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns null when the file cannot be opened; the stream is closed whether or not decoding
	 * succeeds.
	 */
	public static Bitmap decodeFromPath(String path) {
		Bitmap bitmap = null;
		FileInputStream bitmapInputStream = null;
		try {
			bitmapInputStream = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return bitmap;
		}
		
		try {
			bitmap = BitmapFactory.decodeStream(bitmapInputStream);
		} finally {
			try {
				bitmapInputStream.close();
			} catch (IOException e) {
				// closing failed, the decoded bitmap is still usable
			}
		}
		return bitmap;
	}

	private static int calculateSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
				/ maxNumOfPixels));
		// Example: a 2000x3000 image with target 480x800 gives lowerBound ceil(sqrt(6000000 /
		// 384000)) = 4 and upperBound min(4, 6) = 4.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w
				/ minSideLength), Math.floor(h / minSideLength));

		// If the ranges do not overlap, the pixel budget wins over the shortest side.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

}
