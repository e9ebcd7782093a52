/*
 * Keeps a clock that can be aligned to server time, and parses and formats dates as yyyy-MM-dd
 * HH:mm:ss in the GMT+08:00 zone. After setServerTime, getCurrentTime adds the stored offset to
 * the elapsed time since boot, so it follows the server rather than the device's wall clock.
 * Parsing and formatting share one static SimpleDateFormat and its position and buffer objects,
 * which is why both methods are synchronized on the class.
 */
package com.cyvolio.offlinereader.util;

import android.os.SystemClock;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UnknownFormatConversionException;

public class TimeUtil {

    /**
     * Server time minus elapsed realtime at the last sync; 0 means no sync has happened, so the
     * wall clock is used.
     */
    private static long timeOffset = 0;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static final ParsePosition parsePosition = new ParsePosition(0);

    private static final StringBuffer buffer = new StringBuffer();

    private static final FieldPosition fieldPosition = new FieldPosition(0);

    static {
        // All parsing and formatting use GMT+8, so formatDate(0) gives "1970-01-01 08:00:00".
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
    }
    
    public static long getCurrentTime(){
        if (timeOffset == 0) {
            return System.currentTimeMillis();
        }else{
            return SystemClock.elapsedRealtime() + timeOffset;
        }
    }

    public static synchronized Date parseDate(String str, Date date) {
        if (str != null) {
            try {
                // The shared ParsePosition is reset on each call because parse advances its index
                // and would keep the error index from the previous string.
                parsePosition.setErrorIndex(-1);
                parsePosition.setIndex(0);
                Date newdate = dateFormat.parse(str, parsePosition);
                // parse with a ParsePosition signals failure through the error index instead of
                // throwing, so the failure is turned into an exception here.
                if (parsePosition.getErrorIndex() != -1) {
                    throw new UnknownFormatConversionException("Date: " + str);
                }
                // An index still at 0 means nothing was consumed, so the caller's date is returned
                // unchanged, as it is for a null string.
                if (parsePosition.getIndex() != 0) {
                    date = newdate;
                }
            } catch (Exception e) {
                throw new UnknownFormatConversionException("Date:" + str);
            }
        }
        return date;
    }

    public static void setServerTime(long serverTime) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        timeOffset = serverTime - elapsedRealtime;
    }

    public static synchronized String formatDate(long date) {
        // The shared buffer is emptied first because format appends to it; toString then copies
        // out the result.
        buffer.delete(0, buffer.length());
        return dateFormat.format(new Date(date), buffer, fieldPosition)
                .toString();
    }
}
