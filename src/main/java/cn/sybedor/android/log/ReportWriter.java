/*
 * Queues report entries onto one low-priority background looper, where they are appended to
 * per-account daily files or sent as UDP datagrams; TCP sends go out on their own thread instead.
 * The static enqueue methods create the singleton handler on demand and post messages to it, and
 * handleMessage then opens the account's file through openWriter, which first rolls the day over
 * and closes stale streams. Entries subject to the size limit are dropped while the store
 * directory exceeds 20 MiB, with its size cached for up to a minute. Ten minutes after the last
 * write or send, the handler closes its files, clears the singleton and quits its looper.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ReportWriter extends Handler{
    private static final String TAG = "ReportWriter";
    private static final boolean DEBUG = false;
    
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, compared against the whole store directory rather than
     * one file.
     */
    private static final long MAX_FILE_SIZE = 20 * 1024 * 1024;
    private static final long CACHE_WINDOW_MS = 60 * 1000;
    /**
     * 600,000 ms without a write or send message before the handler releases itself.
     */
    private static final long IDLE_DELAY_MS = 10 * 60 * 1000;
    /**
     * Used both to find the next midnight and to detect a clock set back before the start of the
     * current day.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000;
    
    /**
     * Shared by the enqueue methods and releaseIfIdle: a post either lands before the idle check
     * looks at the queue, which then gives up, or after instance is cleared, which makes
     * getInstance build a new handler.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final int MSG_IDLE_CHECK = 1;
    private static final int MSG_WRITE_REPORT = 2;
    private static final int MSG_SEND_REPORT = 3;
    private static final int MSG_ROTATE = 4;
    
    private static final String ANALYSIS_HOST = "info.analysis.exampleapp.example";
    private static final int ANALYSIS_PORT = 8080;
    public static final String INFO_URL = "http://info.exampleapp.example";
    public static final String USER_AGENT = "exampleapp; android";
    
    /**
     * Time of the last directory scan, -1 until the first one.
     */
    private long lastSizeCheck = -1;
    /**
     * Last scanned store size, or -1 when no scan has run or the last one failed.
     */
    private long cachedSize = -1;
    
    private final Context context;
    
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built handler.
     */
    private static volatile ReportWriter instance;
    /**
     * A null value marks an account whose file failed to open.
     */
    private HashMap<String, PrintStream> writers = new HashMap<String, PrintStream>();
    /**
     * Midnight of the day the open streams belong to, set by rollOverDay.
     */
    private Date currentDate;
    /**
     * Epoch ms of the next midnight; it starts at 0, which forces a rollover on the first open.
     */
    private long nextRotateTime;
    
    public ReportWriter(Context context, Looper looper) {
        super(looper);
        this.context = context;
    }
    
    /**
     * Lazily creates the singleton with double-checked locking. A new HandlerThread at lowest
     * priority is started and its looper backs the handler, so queued messages are handled on that
     * one thread. After releaseIfIdle clears instance, the next call starts a new thread, and the
     * context given at creation is the one kept.
     */
    private static ReportWriter getInstance(Context context) {
        ReportWriter result = instance;
        if (result == null) {
            synchronized (ReportWriter.class) {
                result = instance;
                if (result == null) {
                    HandlerThread thread;
                    thread = new HandlerThread("Report writer",
                            android.os.Process.THREAD_PRIORITY_LOWEST);
                    thread.start();
                    
                    instance = result = new ReportWriter(context, thread.getLooper());
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the account's append-mode, auto-flushing stream for the current day, opening it on
     * first use, or null when the open failed. A file that is still empty first gets an env report
     * and a competitor report, each still passing through writeEntry's checks.
     */
    private PrintStream openWriter(String account) {
        PrintStream result = null;
        // Must run before the map lookup: on a new day it empties the map, so the lookup opens the
        // new day's file instead of reusing the old stream.
        rollOverDay();
        if (!writers.containsKey(account)) {
            try {
                File file = ReportFactory.getReportFile(
                        context, currentDate, account);
                result = new PrintStream(
                        new FileOutputStream(file, true), true);
                // Checked after opening, so a file created just now has length 0 and receives the
                // header entries.
                if (file.length() <= 0) {
                    writeEntry(result, new EnvReport(context, account));
                    writeEntry(result, new CompetitorReport(context, account));
                }
            } catch (Throwable e) {
                Logger.warn(TAG, "Faied create log printer.", e);
            } finally {
                // A failed open is cached as null until the next rotation.
                writers.put(account, result);
            }
        } else {
            result = writers.get(account);
        }
        return result;
    }
    
    /**
     * Starts a new day when now has reached the next midnight or is earlier than the current day's
     * start. Example: at 14:30:12.345, zeroing hours, minutes and seconds gives 00:00:00.345;
     * truncating to whole seconds gives local midnight, adding DAY_MS gives the next midnight, and
     * MSG_ROTATE is posted for about nine and a half hours later.
     */
    private void rollOverDay() {
        long currentTime = System.currentTimeMillis();
        
        if (currentTime >= nextRotateTime || 
                currentTime < (nextRotateTime - DAY_MS)) {
            closeWriters();
            
            Date now = new Date(currentTime);
            now.setHours(0);
            now.setMinutes(0);
            now.setSeconds(0);
            currentDate = now;
            nextRotateTime = (now.getTime() / 1000) * 1000 + DAY_MS;
            sendEmptyMessageDelayed(MSG_ROTATE, 
                    nextRotateTime - currentTime);
        }
    }
    
    /**
     * Empties the map first, then closes each copied stream, skipping null entries left by failed
     * opens and swallowing close errors.
     */
    private void closeWriters() {
        if (!writers.isEmpty()) {
            HashMap<String, PrintStream> oldWriters = 
                    new HashMap<String, PrintStream>(writers);
            writers.clear();
            
            for (PrintStream wr: oldWriters.values()) {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (Throwable e) {
                        // Ignore
                    }
                }
            }
        }
    }
    
    /**
     * Write report info to handler.
     */
    public static void enqueueWrite(Context context, AbsReport report) {
        LOCK.lock();
        try {
            // Only the report object is queued; serialization and file access happen later on the
            // handler thread.
            getInstance(context).obtainMessage(MSG_WRITE_REPORT, report).sendToTarget();
        } finally {
            LOCK.unlock();
        }
    }
    
    /**
     * Drops null inputs and reports that are not real-time for this context. For types
     * isRecordable returns true for, it refreshes cachedSize and drops the entry while the store
     * exceeds MAX_FILE_SIZE; a failed scan gives -1, so the entry is kept. Empty serialized text
     * is not written.
     */
    private void writeEntry(PrintStream writer, AbsReport report) {
        if (report == null || writer == null) {
            return;
        }
        if (!report.isRealtime(context)) {
            return;
        }
        if (isRecordable(report.type, report.getName())) {
            cachedSize = currentFileSize();
            if (cachedSize > MAX_FILE_SIZE) {
                return;
            }
        }
        String realText = ReportFactory.serialize(report, context);
        if (!TextUtils.isEmpty(realText)) {
            writer.println(realText);
        }
    }
    
    /**
     * Rescans the store directory recursively when the cache cannot be used; returns -1 if the
     * scan throws, leaving lastSizeCheck unchanged.
     */
    private long currentFileSize() {
        long result = -1;
        long now = System.currentTimeMillis();
        // The cached size is reused for 60 s after the scan that found it, so writes cannot hold
        // off the rescan. A cached size of 0 or less always rescans.
        if (cachedSize > 0 
                && lastSizeCheck > 0 
                && (now - lastSizeCheck) <= CACHE_WINDOW_MS) {
            result = cachedSize;
        } else {
            try {
                File dir = ReportFactory.getStoreDir(context);
                result = sizeOf(dir);
                // Taken after the scan, so the cache window counts from when the scan finished.
                lastSizeCheck = System.currentTimeMillis();
            } catch (Exception e) {
                Logger.error(TAG, "error", e);
            }
        }
        return result;
    }

    /**
     * Sums the lengths of all files below dir; a plain file gives its own length, and null or an
     * unlistable directory adds 0.
     */
    private long sizeOf(File dir) {
        long result = 0;
        if (dir != null) {
            if (dir.isFile()) {
                result = dir.length();
            } else {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length ; i++) {
                        result += sizeOf(files[i]);
                    }
                }
            }
        }
        return result;
    }
    
    // Reports not listed here are subject to the store size limit.
    private boolean isRecordable(String type, String name) {
        // type must be non-null. name is read only for the error and page types.
        return !type.equals("env")
                && !type.equals("appinfo")
                && !(type.equals("error") && name.equals("crash"))
                && !(type.equals("page") && name.equals("file_list"));
    }
    
    
    /**
     * Only reports flagged as delayed are sent, and only while the device is connected; otherwise
     * the report is dropped. Each report becomes one UTF-8 datagram built with the true flag, the
     * socket is closed even if lookup or send throws, and exceptions go up to handleMessage.
     */
    private void sendUdp(AbsReport report)throws IOException {
        if (report == null) return;
        if (!report.isDelayed(context)) return;
        if (cn.sybedor.android.utils.NetworkUtils
                .isConnected(context)) {
            String content = report.buildSendString(context, true);
            DatagramSocket sock = new DatagramSocket();
            try {
                InetAddress address = InetAddress.getByName(ANALYSIS_HOST);
                byte[] data = content.getBytes("UTF-8");
                sock.send(new DatagramPacket(data, data.length, 
                        address, ANALYSIS_PORT));
            } finally {
                sock.close();
            }
        }
    }
    
    /**
     * Queues the report for sendUdp on the handler thread, under the same lock as enqueueWrite.
     */
    public static void enqueueUdp(Context context, AbsReport report) {
        LOCK.lock();
        try {
            getInstance(context).obtainMessage(MSG_SEND_REPORT, report).sendToTarget();
        } finally {
            LOCK.unlock();
        }
    }
    
    /**
     * Bypasses the handler and its idle timer: each call starts a new ReportSendThread.
     */
    public static void sendTcp(Context context, AbsReport report) {
        new ReportSendThread(report, context).start();
    }
    
    /**
     * Removing the pending check first restarts the timer, so release comes ten minutes after the
     * last write or send rather than the first.
     */
    private void scheduleIdleCheck() {
        removeMessages(MSG_IDLE_CHECK);
        sendEmptyMessageDelayed(MSG_IDLE_CHECK, IDLE_DELAY_MS);
    }
    
    /**
     * Runs on the handler thread when the idle timer fires and gives up if a write or send is
     * still queued. Otherwise it closes the streams and clears instance under LOCK, so the next
     * enqueue creates a fresh handler and thread, and then quits this looper outside the lock.
     */
    private void releaseIfIdle() {
        LOCK.lock();
        try {
            if (hasMessages(MSG_WRITE_REPORT) 
                    || hasMessages(MSG_SEND_REPORT)) {
                return;
            }
            closeWriters();
            instance = null;
        } finally {
            LOCK.unlock();
        }
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
        }
        ReportFactory.getInstance(context).getStoredFiles();
    }

    @Override
    protected void finalize() throws Throwable {
        closeWriters();
        super.finalize();
    }

    /**
     * Errors from a write or send are swallowed so one bad report does not stop the looper, and
     * only those two messages restart the idle timer.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WRITE_REPORT: {
                try {
                    AbsReport report = (AbsReport) msg.obj;
                    PrintStream writer = openWriter(report.getAccount());
                    writeEntry(writer , report);
                } catch (Throwable e) {
                    // Ignore
                }
                scheduleIdleCheck();
            } break;
            case MSG_SEND_REPORT: {
                try {
                    sendUdp((AbsReport) msg.obj);
                } catch (Throwable e) {
                    // Ignore
                }
                scheduleIdleCheck();
            } break;
            case MSG_ROTATE: {
                // With the map empty, the next write goes through rollOverDay, which sees the
                // passed midnight and opens the new day's file.
                closeWriters();
            } break;
            case MSG_IDLE_CHECK: {
                releaseIfIdle();
            } break;
            default: {
                super.handleMessage(msg);
            } break;
        }
    }
}
