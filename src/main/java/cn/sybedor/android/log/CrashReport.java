/*
 * Keeps an uncaught crash on disk and reports it on a later run. saveCrash overwrites a temp file
 * with a dated header line and the stack traces. reportSavedCrash reads that file back, parses the
 * header date, caps the body near 64K chars, submits a CrashReport stamped with the crash time and
 * deletes the file. The report has type "error", name "crash" and only the realtime flag.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.sybedor.android.utils.IoUtils;
import cn.sybedor.android.utils.PropertyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReport extends AbsReport {

    private static final String TAG = "CrashReport";

    private static final long MAX_READ_SIZE = 64 * 1024;

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss Z";
    private static final String HEADER_PREFIX = "#====== ";
    private static final String HEADER_SUFFIX = " ======";

    /**
     * Resolved once when the class loads, from a property whose default is a file on external
     * storage.
     */
    private static String crashFilePath = PropertyUtils
            .getString("ksc.app.log.crash.tmp", Environment
                    .getExternalStorageDirectory().toString()
                    + "/.ksc_crash_log.tmp");
    private String crashInfo;

    private static final String TYPE_ERROR = "error";
    private static final String TYPE_CRASH = "crash";
    private static final String KEY_CRASH_INFO = "crash_info";

    private CrashReport(String account, Date crashTime, String crashInfo) {
        super(TYPE_ERROR);
        setInfo(account, TYPE_CRASH);

        // Replaces the construction time with the crash time in seconds.
        time = crashTime.getTime() / 1000;
        this.crashInfo = crashInfo;
    }

    /**
     * Scans at most len chars; a len of -1 from a read at end of stream leaves the loop empty and
     * returns -1.
     */
    private static int indexOfNewline(char data[], int len) {
        int N = Math.min(len, data.length);
        for (int i = 0; i < N; i++) {
            if (data[i] == '\n') {
                return i;
            }
        }
        return -1;
    }
    
    public static void saveCrash(Thread t, Throwable e) {
        FileOutputStream fos = null;
        PrintStream out = null;
        // Catching Throwable keeps a failure while writing from raising a new error on the crash
        // path. The file is truncated on open.
        try {
            fos = new FileOutputStream(crashFilePath, false);
            out = new PrintStream(fos, false);
            out.print(HEADER_PREFIX);
            // The date carries its zone offset, so reportSavedCrash parses it back to the same
            // instant.
            out.print(new SimpleDateFormat(DATE_PATTERN).format(new Date()));
            out.println(HEADER_SUFFIX);
            out.print("UncaughtException:");
            if (null != t) {
                out.print(t.getName());
                out.print("(" + t.getId() + ")");
            }
            out.println();
            if (null != e) {
                e.printStackTrace(out);
                Throwable cause = e.getCause();
                if (cause != null) {
                    out.println("Case trace:");
                    cause.printStackTrace(out);
                }
            }
        } catch (Throwable e1) {
            Logger.warn(TAG, "Failed save crash.", e1);
        } finally {
            IoUtils.closeQuietly(TAG, fos);
            IoUtils.closeQuietly(TAG, out);
        }
    }
    
    public static void reportSavedCrash(Context context) {
        File crashFile = new File(crashFilePath);
        if (null != crashFile && crashFile.exists() && crashFile.length() > 0) {
            StringBuilder sb = new StringBuilder();
            Reader reader = null;
            Date crashTime = null;
            String crashInfo = null;
            try {
                // Only the first 4,096 chars are searched for the newline, so the header line must
                // end inside them.
                reader = new InputStreamReader(new FileInputStream(crashFile));
                char[] buffer = new char[4096];
                int size = reader.read(buffer);
                int end = indexOfNewline(buffer, size);
                // An empty first line gives 0 and no newline gives -1. Every early return or read
                // error leaves crashInfo null, so the finally block deletes the file instead of
                // keeping it for another try.
                if (end <= 0) {
                    return;
                }
                // The first line holds the crash time written by saveCrash
                String firstLine = new String(buffer, 0, end);
                if (firstLine.startsWith(HEADER_PREFIX)
                        && firstLine.endsWith(HEADER_SUFFIX)) {
                    String dateStr = firstLine.substring(
                            HEADER_PREFIX.length(),
                            firstLine.length() - HEADER_SUFFIX.length());

                    SimpleDateFormat sf = new SimpleDateFormat(DATE_PATTERN);
                    crashTime = sf.parse(dateStr);
                }
                if (null == crashTime) {
                    return;
                }
                // Counts the chars after the newline: a 4,096-char first read with the newline at
                // index 40 keeps 4,055.
                int all = size - end - 1;
                sb.append(buffer, end + 1, all);
                while (true) {
                    size = reader.read(buffer);
                    if (size < 0) {
                        break;
                    }
                    sb.append(buffer, 0, size);
                    all += size;
                    // The cap is checked after each append, so the body can pass 65,536 chars by
                    // up to one buffer.
                    if (all >= MAX_READ_SIZE) {
                        break;
                    }
                }
                crashInfo = sb.toString();
            } catch (Exception e) {
                Logger.warn(TAG, "Failed read", e);
            } finally {
                IoUtils.closeQuietly(TAG, reader);
                if (crashInfo == null) {
                    crashFile.delete();
                }
            }
            // An empty body is not submitted, and the file is deleted on every path that gets
            // here.
            if (!TextUtils.isEmpty(crashInfo)) {
                ReportFactory factory = ReportFactory
                        .getInstance(context);
                factory.submitReport(new CrashReport("", crashTime,
                        crashInfo));
            }
            crashFile.delete();
        }
    }
    
    @Override
    protected int getFlags() {
        return FLAG_REALTIME;
    }

    /**
     * crashInfo is non-empty here, because reportSavedCrash builds reports only from a non-empty
     * body.
     */
    @Override
    protected JSONObject getExtraData() throws JSONException {
        JSONObject result = new JSONObject();
        result.put(KEY_CRASH_INFO, crashInfo);
        return result;
    }
}
