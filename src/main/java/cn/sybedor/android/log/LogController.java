/*
 * Takes log records, event reports and upload requests from any thread and queues them onto one
 * lowest-priority daemon HandlerThread, where LogHandler calls writeRecord, sendReport or
 * uploadLog in arrival order. Records below WARN are dropped unless their tag is forced. The
 * records that pass are appended to a per-process .log file, and openWriter trims that file to
 * about its newest half once it grows past maxFileSize. An upload zips the log directory, posts
 * the zip over TCP and reports the outcome through a ResultCallback. logFile, channel and writer
 * are used from the log thread and from finalize, while loggerName and forcedTags are written by
 * caller threads.
 */
package cn.sybedor.android.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import cn.sybedor.android.utils.FileCopyUtils;
import cn.sybedor.android.utils.FileUtils;
import cn.sybedor.android.utils.NetworkUtils;
import cn.sybedor.android.utils.PackageUtils;
import cn.sybedor.android.utils.TcpClient;
import cn.sybedor.android.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogController implements LogListener {

    static final String TAG = "LogCtrl";
    private static final String THREAD_NAME = "log_thread";
    private static final String CHECKUP_URL =
            "http://kinfo.cloudbox.example:8080/klive/checkup.do?type=android";

    // msg
    static final int MSG_LOG = 1000;
    /**
     * Like MSG_LOG, this is a what code for LogHandler: MSG_REPORT carries a ReportPayload for
     * sendReport and MSG_UPLOAD carries a ResultCallback for uploadLog in msg.obj.
     */
    static final int MSG_REPORT = 1001;
    static final int MSG_UPLOAD = 1002;

    /**
     * Used whenever setMaxFileSize gets zero or a negative value; a trim keeps roughly half of the
     * current limit.
     */
    private static final long DEFAULT_MAX_SIZE = 1024 * 1024;// 1M
    private static final int FLUSH_LEVEL = Log.WARN;

    /**
     * Shared by LogRecord.toString, for each line's timestamp, and by uploadLog, for zip names.
     * Both calls run on the log thread, which matters because SimpleDateFormat keeps internal
     * state.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd_HHmmss");

    private final Context context;
    private final Handler handler;
    // Set from app threads and read on the log thread.
    private final Set<String> forcedTags = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Stays null until createLogFile finds this process among the running app processes.
     */
    private File logFile;
    /**
     * Belongs to the same FileOutputStream as writer; openWriter sets the two together and
     * closeWriter clears them together.
     */
    private FileChannel channel;
    private Writer writer;
    /**
     * Account name: the prefix of upload zip names and the account field of UDP reports.
     */
    private String loggerName = "";
    private long maxFileSize = DEFAULT_MAX_SIZE;

    /**
     * Volatile so that the unlocked first read in getInstance sees a fully built instance.
     */
    private static volatile LogController instance;

    /**
     * The thread must be started before getLooper, which waits for the looper to be ready. The
     * first message is queued at WARN so it passes the level filter in writeRecord.
     */
    private LogController(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread(THREAD_NAME,
                android.os.Process.THREAD_PRIORITY_LOWEST);
        thread.setDaemon(true);
        thread.start();
        this.handler = new LogHandler(this, thread.getLooper());
        this.onLog(Log.WARN,
                TAG,
                String.format("Start record log on %s version %d pid %d.",
                        this.context.getPackageName(), PackageUtils.getVersionCode(this.context),
                        android.os.Process.myPid()), null);
    }

    /**
     * Android priority to one letter; VERBOSE, ASSERT and any unknown value all give 'V', e.g.
     * Log.ASSERT (7) maps to 'V'.
     */
    static char levelChar(int level) {
        char c = 'V';
        switch (level) {
            case Log.INFO:
                c = 'I';
                break;
            case Log.WARN:
                c = 'W';
                break;
            case Log.ERROR:
                c = 'E';
                break;
            case Log.DEBUG:
                c = 'D';
                break;
        }
        return c;
    }

    /**
     * Double-checked locking; only the context passed on the very first call is kept, and later
     * contexts are ignored.
     */
    public static LogController getInstance(Context context) {
        LogController ins = instance;
        if (ins == null) {
            synchronized (LogController.class) {
                ins = instance;
                if (ins == null) {
                    ins = new LogController(context);
                    instance = ins;
                }
            }
        }
        return ins;
    }

    /**
     * An empty or missing log reports success with an empty name. Otherwise every file in the log
     * directory goes into one zip, the zip is uploaded, and the current log is deleted only after
     * a successful upload.
     */
    void uploadLog(ResultCallback callback) throws IOException {
        if (context == null) {
            callback.onResult(false, "");
            return;
        }

        if (logFile == null || !logFile.exists() || logFile.length() <= 0) {
            callback.onResult(true, "");
            return;
        }

        // Closing first releases the append stream so trimLogFile can rewrite the file and the zip
        // sees fully flushed content.
        closeWriter();
        trimLogFile();

        File parentDir = new File(logFile.getParent());
        if (!parentDir.isDirectory()) {
            return;
        }

        // Lists everything in the log directory, so other processes' .log files are zipped too.
        File[] logs = parentDir.listFiles();

        // Name pattern is account_yyyy-MM-dd_HHmmss.zip; an empty loggerName yields a name that
        // starts with "_".
        String zipFileName = loggerName + "_" + DATE_FORMAT.format(new Date()) + ".zip";
        File zipFile = new File(logFile.getParent(), zipFileName);
        try {
            ZipUtils.zip(zipFile, logs);
            TcpClient.upload(CHECKUP_URL, "Filedata", zipFile);
            callback.onResult(true, zipFile.getName());
            // The next writeRecord finds the file missing and openWriter recreates it through
            // createLogFile.
            logFile.delete();
        } catch (Exception e) {
            callback.onResult(false, zipFile.getName());
        } finally {
            if (zipFile != null) {
                // The zip is removed whether or not the upload succeeded; the callback only ever
                // receives its name.
                zipFile.delete();
            }
        }
    }

    /**
     * When connected, the payload JSON goes out as a single UDP datagram to port 8080. When
     * offline, content stays empty and nothing is sent.
     */
    void sendReport(ReportPayload payload) throws IOException {
        if (context == null) {
            return;
        }

        String content = "";
        if (NetworkUtils.isConnected(context)) {
            content = payload.toJson(context, loggerName);
            DatagramSocket clientSocket = new DatagramSocket();
            try {
                InetAddress address = InetAddress.getByName("info.analysis.cloudbox.example");
                byte[] sendData = content.getBytes("UTF-8");
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address,
                        8080);
                clientSocket.send(sendPacket);
            } finally {
                clientSocket.close();
            }
        }
        // Non-speed payloads are also logged at INFO under TAG, which writeRecord keeps only if
        // TAG is a forced tag; offline that record has an empty message.
        if (!TextUtils.equals(payload.infoType, ReportPayload.KEY_TRANS_SPEED)) {
            writeRecord(new LogRecord(Log.INFO, TAG, content, null));
        }
    }

    void writeRecord(LogRecord record) throws IOException {
        if (context == null) {
            return;
        }
        // Example: Log.INFO (4) is below Log.WARN (5), so it is dropped unless its tag is forced,
        // while WARN and ERROR always pass this check.
        if (record.level < Log.WARN && !forcedTags.contains(record.tag)) {
            return;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        // May create or trim the file before the lock is taken, so the lock covers the file that
        // is actually written.
        openWriter();
        // Blocks until an exclusive lock on the whole file is held. Flushing each record inside
        // the lock leaves no partial record buffered after release.
        FileLock lock = channel.lock();
        try {
            if (writer != null) {
                writer.write(String.valueOf(record));
                writer.append("\r\n");
                writer.flush();
            }
        } finally {
            lock.release();
        }
    }

    private void closeWriter() throws IOException {
        if (writer != null) {
            // Closing the writer closes the underlying stream and its channel, which is why
            // channel is dropped with it.
            writer.close();
            writer = null;
            channel = null;
        }
    }

    private void openWriter() throws IOException {
        // Example with the 1 MiB default: a 1.2 MB file is closed, trimmed to about 512 KiB and
        // then reopened below. A missing file is recreated first.
        if (logFile == null || !logFile.exists()) {
            closeWriter();
            createLogFile();
        } else if (logFile.length() > maxFileSize) {
            closeWriter();
            trimLogFile();
        }

        if (writer != null) {
            return;
        }

        // Append mode, so records written before a reopen are kept.
        FileOutputStream os = new FileOutputStream(logFile, true);
        channel = os.getChannel();
        writer = new OutputStreamWriter(os);
    }

    // Keeps only the newest half of the log; on failure the backup copy is restored.
    @SuppressWarnings("resource")
    private void trimLogFile() throws IOException {
        // Example: a length of 1,200,000 with maxFileSize 1,048,576 gives dt 675,712. The skip
        // below counts characters, which match bytes only for single-byte text.
        long dt = logFile.length() - maxFileSize / 2;
        if (dt <= 0) {
            return;
        }

        // The backup is read from while logFile itself is reopened with truncation, so the backup
        // is the only full copy during the rewrite.
        String backPath = FileCopyUtils.copyToDir(logFile.getAbsolutePath(), logFile.getParent());
        File backFile = new File(backPath);

        BufferedReader reader = null;
        Writer writer = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(backFile)));
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile,
                    false)));
            reader.skip(dt);
            // Discards the partial line the skip landed in, so the trimmed file starts at a record
            // boundary.
            reader.readLine();

            String record;
            do {
                record = reader.readLine();
                if (record == null) {
                    break;
                }
                writer.write(record);
                writer.write("\r\n");
            } while (true);
            writer.close();
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
            // Puts the untouched backup back in place of the half-written log before the error is
            // rethrown.
            if (backFile.exists() && logFile.delete()) {
                backFile.renameTo(logFile);
            }
            throw e;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached only when copying succeeded; on failure the backup has already been renamed
        // back.
        backFile.delete();
    }

    private void createLogFile() throws IOException {
        // Uses the external storage directory when it is mounted and the internal one otherwise,
        // under a "log" subfolder.
        boolean external = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
        File storeDir = FileUtils.getStorageDir(context, external);
        File dir = new File(storeDir, "log");
        dir.mkdirs();

        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        ActivityManager.RunningAppProcessInfo appInfo = null;
        for (ActivityManager.RunningAppProcessInfo app : appList) {
            if (app.pid == pid) {
                appInfo = app;
                break;
            }
        }
        if (appInfo != null) {
            // Example: process "com.app:remote" becomes "com.app.remote" and then
            // "com_app_remote", giving com_app_remote.log. If the process is not found, logFile is
            // left unchanged.
            String processName = appInfo.processName.replace(":", ".");
            processName = processName.replace(".", "_");
            logFile = new File(dir, processName + ".log");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        }
    }

    /**
     * Safe to call from any thread; LogRecord stamps the time now, at the call rather than when
     * the log thread writes it.
     */
    @Override
    public void onLog(int level, String tag, String msg, Throwable tr) {
        LogRecord record = new LogRecord(level, tag, msg, tr);
        handler.obtainMessage(MSG_LOG, record).sendToTarget();
    }

    public void setMaxFileSize(long maxFileSize) {
        if (maxFileSize <= 0) {
            this.maxFileSize = DEFAULT_MAX_SIZE;
        } else {
            this.maxFileSize = maxFileSize;
        }
    }

    @Override
    public void onResultCallback(ResultCallback callback) {
        // Queued behind any pending log records, so those are written before the upload zips the
        // file.
        handler.obtainMessage(MSG_UPLOAD, callback).sendToTarget();
    }

    @Override
    public void onEvent(ReportPayload payload) {
        handler.obtainMessage(MSG_REPORT, payload).sendToTarget();
    }

    @Override
    public void onAccountChanged(String account) {
        // TextUtils.equals treats two nulls as equal, so only a real change logs the announcement.
        // loggerName is set on the caller thread and read on the log thread.
        String last = loggerName;
        this.loggerName = account;
        if (!TextUtils.equals(last, account)) {
            onLog(Log.WARN,
                    TAG,
                    String.format("Start logger for %s on %s version %d.", account,
                            context.getPackageName(), PackageUtils.getVersionCode(context)), null);
        }
    }

    public void setForcedTags(String... tags) {
        // A null array just leaves the set empty. A record checked between clear and add may
        // briefly see a partial set.
        forcedTags.clear();
        if (tags == null) {
            return;
        }

        for (String tag : tags) {
            forcedTags.add(tag);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Closes the open writer when the instance is collected; errors are logged so
            // super.finalize still runs.
            closeWriter();
        } catch (Exception e) {
            Log.e(TAG, "LogCtrl finalize meet exception", e);
        } finally {
            super.finalize();
        }
    }

}
