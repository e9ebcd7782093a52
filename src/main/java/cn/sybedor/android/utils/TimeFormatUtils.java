/*
 * Formats millisecond durations as compact unit strings such as "+1h2m3s4ms", optionally
 * space-padded to a fixed width, and offers small clock helpers. formatDuration splits the value
 * into days, hours, minutes, seconds and milliseconds and writes them into a shared static char
 * buffer through appendUnit, with fieldWidth used to size the left padding. The public print and
 * append methods call it while holding LOCK and copy the buffer out before releasing it.
 */
package cn.sybedor.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.Time;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatUtils {
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;
    
    private static final Object LOCK = new Object();
    /**
     * Scratch space for formatDuration, read only while LOCK is held by the public callers; it is
     * replaced with a larger array when maxDigits exceeds its length.
     */
    private static char[] buffer = new char[24];
    
    public static final int THREAD_PRIORITY = 19;
    
    private TimeFormatUtils() {
        
    }
    
    /**
     * Hour 0 to 23 of the current time in the device's default time zone.
     */
    public static int currentHour() {
        Time now = new Time();
        now.setToNow();
        return now.hour;
    }
    
    /**
     * Predicts how many chars appendUnit will write: the digit count plus len for the suffix, or 0
     * for an unpadded zero. E.g. (5, 1, false, 0) gives 2 for "5h", and (0, 1, true, 2) gives 3
     * for "00m".
     */
    private static int fieldWidth(int value, int len, boolean padDigits, int maxDigits) {
        if(value > 99 || padDigits && maxDigits >= 3)
            return len + 3;
        if(value > 9 || padDigits && maxDigits >= 2)
            return len + 2;
        return !padDigits && value <= 0 ? 0 : len + 1;
    }
    
    /**
     * Writes the value into buffer and returns the char count. Zero gives "0", left-padded to
     * maxDigits. Example with maxDigits 0: 3,723,004 ms gives hours 1, minutes 2, seconds 3,
     * millis 4, so "+1h2m3s4ms"; leading zero units are left out, but once a unit is written each
     * later one appears even when 0.
     */
    private static int formatDuration(long value, int maxDigits) {
        char space = '\u0020';
        if(buffer.length < maxDigits)
            buffer = new char[maxDigits];
        char cbuf[] = buffer;
        int pos = 0;
        if(value == 0L) {
            for(int iz = maxDigits - 1; pos < iz; pos++)
                cbuf[pos] = space;

            cbuf[pos] = '0';
            return pos + 1;
        }
        char sign;
        if(value > 0L) {
            sign = '+';
        } else {
            value = -value;
            sign = '-';
        }
        int millis = (int)(value % 1000L);
        int seconds = (int)Math.floor(value / 1000L);
        int days = 0;
        int hours = 0;
        int minutes = 0;
        boolean padDigits = false;
        if(seconds >= SECONDS_PER_DAY) {
            days = seconds / SECONDS_PER_DAY;
            seconds -= days * SECONDS_PER_DAY;
        }
        if(seconds >= SECONDS_PER_HOUR) {
            hours = seconds / SECONDS_PER_HOUR;
            seconds -= hours * SECONDS_PER_HOUR;
        }
        if(seconds >= SECONDS_PER_MINUTE) {
            minutes = seconds / SECONDS_PER_MINUTE;
            seconds -= minutes * SECONDS_PER_MINUTE;
        }
        // When a width is requested, adds one for the sign to the predicted length and pads with
        // leading spaces up to maxDigits, so the text ends at the same column.
        if(maxDigits != 0) {
            int loc = fieldWidth(days, 1, false, 0);
            loc += fieldWidth(hours, 1, loc > 0, 2);
            loc += fieldWidth(minutes, 1, loc > 0, 2);
            loc += fieldWidth(seconds, 1, loc > 0, 2);
            for(int j = loc + fieldWidth(millis, 2, true, loc > 0 ? 3 : 0) + 1; j < maxDigits; j++) {
                cbuf[pos] = space;
                pos++;
            }
        }
        cbuf[pos] = sign;
        pos++;
        padDigits = maxDigits != 0;
        int start = pos;
        pos = appendUnit(cbuf, days, 'd', pos, false, 0);
        pos = appendUnit(cbuf, hours, 'h', pos, pos != start, padDigits ? 2 : 0);
        pos = appendUnit(cbuf, minutes, 'm', pos, pos != start, padDigits ? 2 : 0);
        pos = appendUnit(cbuf, seconds, 's', pos, pos != start, padDigits ? 2 : 0);
        // Milliseconds are always written, with 3 digits when padded after an earlier unit; this
        // 'm' plus the trailing 's' forms "ms".
        pos = appendUnit(cbuf, millis, 'm', pos, true, padDigits && pos != start ? 3 : 0);
        cbuf[pos] = 's';
        return pos + 1;
    }
    
    /**
     * Writes the value and then the unit at pos and returns the new pos; nothing is written for 0
     * unless always is set. The hundreds digit appears when padding to 3 or when value > 99; the
     * tens digit appears when padding to 2, when value > 9, or after a hundreds digit, so 105
     * keeps its 0. Adding 48 turns a digit into its character.
     */
    private static int appendUnit(char[] cbuf, int value, char unit, 
            int pos, boolean always, int maxDigits) {
        if(always || value > 0) {
            int startPos = pos;
            if(always && maxDigits >= 3 || value > 99) {
                int mod = value / 100;
                cbuf[pos] = (char)(mod + 48);
                pos++;
                value -= mod * 100;
            }
            if(always && maxDigits >= 2 || value > 9 || startPos != pos) {
                int mod = value / 10;
                cbuf[pos] = (char)(mod + 48);
                pos++;
                value -= mod * 10;
            }
            cbuf[pos] = (char)(value + 48);
            pos++;
            cbuf[pos] = unit;
            pos++;
        }
        return pos;
    }
    
    /**
     * Epoch ms of today at the given time, with milliseconds zeroed, from a calendar built for the
     * context's locale, or the default locale when the context, resources or configuration are
     * null.
     */
    public static long timeOfDayMillis(Context context, 
            int hour, int min, int sec) {
        Resources res = context == null? null : context.getResources();
        Configuration cnf = res == null? null : res.getConfiguration();
        Calendar cal = Calendar.getInstance(
                cnf == null? Locale.getDefault() : cnf.locale);
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
    
    /**
     * A value of 0 prints "--"; otherwise the signed difference is printed, e.g. value 1000 and
     * now 4000 give "-3s0ms".
     */
    public static void printDelta(long value_ms, long now_ms, PrintWriter out) {
        if(value_ms == 0L)
            out.print("--");
        else
            printPadded(value_ms - now_ms, out, 0);
    }
    
    public static void printDuration(long value_ms, PrintWriter out) {
        printPadded(value_ms, out, 0);
    }
    
    /**
     * Holds LOCK across formatting and copying, since every caller writes into the same static
     * buffer.
     */
    public static void printPadded(long value_ms, PrintWriter out, int maxDigits) {
        synchronized(LOCK) {
            int len = formatDuration(value_ms, maxDigits);
            out.print(new String(buffer, 0, len));
        }
    }
    
    public static void appendDuration(long value_ms, StringBuilder sb) {
        synchronized(LOCK) {
            int len = formatDuration(value_ms, 0);
            sb.append(buffer, 0, len);
        }
    }
}
