package cn.sybedor.android.log;

import android.util.Log;

/**
 * API for sending log output through {@link android.util.Log}, forwarding
 * every message to the registered {@link LogListener} as well.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * These equal the android.util.Log priorities, so they pass straight to Log.println and
     * Log.isLoggable.
     */
    public static final int LEVEL_VERBOSE = android.util.Log.VERBOSE;
    public static final int LEVEL_DEBUG = android.util.Log.DEBUG;
    public static final int LEVEL_INFO = android.util.Log.INFO;
    public static final int LEVEL_WARN = android.util.Log.WARN;
    public static final int LEVEL_ERROR = android.util.Log.ERROR;
    public static final int LEVEL_ASSERT = android.util.Log.ASSERT;

    /**
     * Volatile, so a listener set on one thread is seen by other threads. Readers copy it to a
     * local first, so a concurrent setListener(null) cannot land between the null check and the
     * call.
     */
    private static volatile LogListener logListener = null;

    public static LogListener getListener() {
        return logListener;
    }

    /**
     * There is a single listener: setting one replaces the previous, and null stops forwarding.
     */
    public static void setListener(LogListener listener) {
        Logger.logListener = listener;
    }

    public static int log(int priority, String tag, String msg) {
        return printLog(priority, tag, msg, null);
    }
    
    /**
     * A null msg is logged as empty, and the stack trace follows on a new line. The listener
     * receives the original msg, which may be null, and tr separately, not the combined text.
     * Returns the Log.println result.
     */
    private static int printLog(int priority, String tag, String msg, Throwable tr) {
        String toLog = msg == null ? "" : msg;
        if (tr != null) {
            toLog += '\n' + Log.getStackTraceString(tr);
        }
        int nRet = Log.println(priority, tag, toLog);

        LogListener listener = logListener;
        if (listener != null) {
            // Called after logcat, on the logging thread. Anything the listener throws reaches the
            // caller.
            listener.onLog(priority, tag, msg, tr);
        }
        return nRet;
    }

    /**
     * Send a {@link #LEVEL_VERBOSE} log message.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int verbose(String tag, String msg) {
        return log(LEVEL_VERBOSE, tag, msg);
    }

    /**
     * Send a {@link #LEVEL_VERBOSE} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int verbose(String tag, String msg, Throwable tr) {
        return printLog(LEVEL_VERBOSE, tag, msg, tr);
    }

    /**
     * Send a {@link #LEVEL_DEBUG} log message.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int debug(String tag, String msg) {
        return log(LEVEL_DEBUG, tag, msg);
    }

    /**
     * Send a {@link #LEVEL_DEBUG} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int debug(String tag, String msg, Throwable tr) {
        return printLog(LEVEL_DEBUG, tag, msg, tr);
    }

    /**
     * Send an {@link #LEVEL_INFO} log message.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int info(String tag, String msg) {
        return log(LEVEL_INFO, tag, msg);
    }

    /**
     * Send a {@link #LEVEL_INFO} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int info(String tag, String msg, Throwable tr) {
        return printLog(LEVEL_INFO, tag, msg, tr);
    }

    /**
     * Send a {@link #LEVEL_WARN} log message.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int warn(String tag, String msg) {
        return log(LEVEL_WARN, tag, msg);
    }

    /**
     * Send a {@link #LEVEL_WARN} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int warn(String tag, String msg, Throwable tr) {
        return printLog(LEVEL_WARN, tag, msg, tr);
    }

    /*
     * Send a {@link #LEVEL_WARN} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually
     * identifies the class or activity where the log call occurs.
     * 
     * @param tr An exception to log
     */
    public static int warn(String tag, Throwable tr) {
    	// With a null msg, the log line is only the stack trace.
    	return printLog(LEVEL_WARN, tag, null, tr);
    }

    /**
     * Send an {@link #LEVEL_ERROR} log message.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int error(String tag, String msg) {
        return log(LEVEL_ERROR, tag, msg);
    }

    /**
     * Send a {@link #LEVEL_ERROR} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int error(String tag, String msg, Throwable tr) {
        return printLog(LEVEL_ERROR, tag, msg, tr);
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at
     * the specified level.
     * 
     * @param tag The tag to check.
     * @param level The level to check.
     * @return Whether or not that this is allowed to be logged.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Dropped without notice when no listener is set.
     */
    public static void dispatchCallback(ResultCallback callback) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.onResultCallback(callback);
        }
    }

    /**
     * Dropped without notice when no listener is set.
     */
    public static void dispatchEvent(ReportPayload payload) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.onEvent(payload);
        }
    }

}
