/*
 * Wraps android.util.Log so that each message is printed to logcat and then passed to one
 * optional, process-wide LogCallback. Every level method goes through logInternal, which adds the
 * throwable's stack trace to the printed text only. The callback sits in a volatile static field,
 * and each use first copies it into a local. Because of that copy, a setCallback(null) on another
 * thread between the null check and the call cannot cause a NullPointerException. dispatchStatus
 * and dispatchRecord pass other events to the same callback, and they are dropped when no callback
 * is set.
 */
package com.cyvolio.offlinereader.util;

import android.util.Log;

import cn.sybedor.android.log.ReportPayload;

public final class AppLog {
    
    private AppLog() {}
    
    /**
     * These match the android.util.Log priority constants, so they can be passed straight to
     * Log.println.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG   = 3;
    public static final int INFO    = 4;
    public static final int WARN    = 5;
    public static final int ERROR   = 6;
    public static final int ASSERT  = 7;
    
    public static int log(int priority, String tag, String msg) {
        return logInternal(priority, tag, msg, null);
    }

    private static int logInternal(int priority, String tag, String msg, Throwable tr) {
        int r;
        // A null message prints as empty text. With a throwable, the printed text is the message,
        // a newline, then the full stack trace.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text += '\n' + Log.getStackTraceString(tr);
        }
        // r is the byte count that Log.println reports, and it is returned unchanged to every
        // public caller.
        r = Log.println(priority, tag, text);
        
        // the callback receives the original message, without the stack trace
        final LogCallback callback = sCallback;
        if (callback != null) callback.onLog(priority, tag, msg, tr);
        return r;
    }
    
    public static int verbose(String tag, String msg) {
        return logInternal(VERBOSE, tag, msg, null);
    }
    
    public static int verbose(String tag, String msg, Throwable tr) {
        return logInternal(VERBOSE, tag, msg, tr);
    }
    
    public static int debug(String tag, String msg) {
        return logInternal(DEBUG, tag, msg, null);
    }
    
    public static int debug(String tag, String msg, Throwable tr) {
        return logInternal(DEBUG, tag, msg, tr);
    }
    
    public static int info(String tag, String msg) {
        return logInternal(INFO, tag, msg, null);
    }
    
    public static int info(String tag, String msg, Throwable tr) {
        return logInternal(INFO, tag, msg, tr);
    }
    
    public static int warn(String tag, String msg) {
        return logInternal(WARN, tag, msg, null);
    }
    
    /**
     * The null message becomes an empty string, so logcat shows a newline followed by the stack
     * trace.
     */
    public static int warn(String tag, Throwable tr) {
        return logInternal(WARN, tag, null, tr);
    }
    
    public static int warn(String tag, String msg, Throwable tr) {
        return logInternal(WARN, tag, msg, tr);
    }
    
    public static int error(String tag, String msg) {
        return logInternal(ERROR, tag, msg, null);
    }
    
    public static int error(String tag, String msg, Throwable tr) {
        return logInternal(ERROR, tag, msg, tr);
    }
    
    /**
     * Null means no listener. The field is volatile so that a callback swapped in on one thread is
     * seen by the loggers on other threads.
     */
    private static volatile LogCallback sCallback;
    
    public static void setCallback(LogCallback callback) {
        sCallback = callback;
    }
    
    public static LogCallback getCallback() {
    	return sCallback;
    }
    
    public static void dispatchStatus(StatusCallback status) {
        final LogCallback callback = sCallback;
        if (callback != null) callback.onStatus(status);
    }
    
    public static void dispatchRecord(ReportPayload record) {
        final LogCallback callback = sCallback;
        if (callback != null) callback.onRecord(record);
    }
    
    /**
     * Delegates to Log.isLoggable. The level should be one of the priority constants above.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
    
    public static String getStackTrace(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
    
}
