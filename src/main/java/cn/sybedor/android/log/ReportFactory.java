/*
 * Manages report files in two app-private directories. log_store holds files named by date,
 * account and process, and pre_send holds gzipped copies named by key. submitReport hands each
 * report to ReportWriter on as many channels as its flags and connectivity allow. listReports
 * sorts a directory, deletes files older than the retention window and returns earlier days' .log
 * files. A single instance is shared through getInstance.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.utils.ConstInfo;
import cn.sybedor.android.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;

public class ReportFactory {

    private static final String TAG = "ReportFactory";
    private static final String ESCAPE_CHAR = "\u001B";
    private static final String NO_USER = "no_user";
    private static final String LOG_SUFFIX = ".log";
    private static final String TMP_SUFFIX = ".tmp";

    private static final String PRE_SEND_DIR = "pre_send";
    private static final String LOG_STORE_DIR = "log_store";

    /**
     * A day offset for formatDateOffset, hence negative: -14 gives the date fourteen days ago.
     */
    private static final int RETENTION_DAYS = -14;

    /**
     * The yyyyMMdd prefix makes plain string comparison of file names follow date order.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private final Context context;
    private final Comparator<File> fileComparator = new FilePathComparator(this);

    private static volatile ReportFactory instance;

    private ReportFactory(Context context) {
        this.context = context;
    }

    public static ReportFactory getInstance(Context context) {
        ReportFactory ins = instance;
        if (ins == null) {
            synchronized (ReportFactory.class) {
                ins = instance;
                if (ins == null) {
                    ins = new ReportFactory(context);
                    instance = ins;
                }
            }
        }
        return ins;
    }

    /**
     * Example: empty account in the main process gives yyyyMMdd_no_user.log; account "alice" in
     * process suffix "remote" gives yyyyMMdd_alice_remote.log.
     */
    static File getReportFile(Context context, Date date, String account) {
        File dir = context.getDir(LOG_STORE_DIR, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(account)) {
            account = NO_USER;
        }
        String prefix = formatDate(date);
        String suffix = getProcessSuffix(context);
        String fileName = TextUtils.isEmpty(suffix) ? String.format("%s_%s", prefix, account)
                : String.format("%s_%s_%s", prefix, account, suffix);
        return new File(dir, fileName + LOG_SUFFIX);
    }

    private File getPreSendFile(String name, String suffix) {
        File dir = context.getDir(PRE_SEND_DIR, Context.MODE_PRIVATE);
        return new File(dir, name + suffix);
    }

    private static String formatDateOffset(int day) {
        // 24L keeps the product in long arithmetic: -14 days is -1,209,600,000 ms, which an int
        // would still hold, but larger offsets would not.
        long timesOffset = System.currentTimeMillis() + day * 24L * 60 * 60 * 1000;
        Date date = new Date(timesOffset);
        return formatDate(date);
    }

    /**
     * Returns null when the report is null or buildData throws a RuntimeException, which is logged
     * with the report type.
     */
    protected static String serialize(AbsReport report, Context context) {
        String value = null;
        if (report != null) {
            try {
                value = report.buildData(context).toString();
                value.replaceAll("\n", ESCAPE_CHAR);
                value.replaceAll("\r", ESCAPE_CHAR);
            } catch (RuntimeException e) {
                Logger.warn(TAG, "Failed save report. type:" + report.type, e);
            }
        }
        return value;
    }

    private static String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    /**
     * Streams the source through a 16 KiB buffer into a gzip of target, overwriting target; read
     * returns -1 at end of file.
     */
    private void gzipCopy(File source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[16 * 1024];
        try {
            in = new BufferedInputStream(new FileInputStream(source));
            out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(target)));
            int realRead;
            do {
                realRead = in.read(buffer);
                if (realRead < 0) {
                    break;
                }
                out.write(buffer, 0, realRead);
            } while (true);
        } finally {
            // out is closed first so the gzip trailer is written before the input is released. in
            // is closed even when closing out throws.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    public static File getStoreDir(Context context) {
        return context.getDir(LOG_STORE_DIR, Context.MODE_PRIVATE);
    }

    /**
     * Returns null, not an empty list, when the directory is empty or cannot be listed. Deletion
     * of expired files applies to any suffix.
     */
    private List<File> listReports(String path, String suffix) {
        File dir = context.getDir(path, Context.MODE_PRIVATE);
        File[] files = dir == null ? null : dir.listFiles();

        if (files == null || files.length <= 0) {
            return null;
        }

        Arrays.sort(files, fileComparator);

        String today = formatDateOffset(0);
        String expiredDay = formatDateOffset(RETENTION_DAYS);

        List<File> reports = new ArrayList<File>();
        for (File f : files) {
            if (f == null || !f.isFile()) {
                continue;
            }

            String name = f.getName();
            // A name that starts with a day before expiredDay compares smaller and is deleted.
            if (expiredDay.compareTo(name) > 0) {
                f.delete();
                continue;
            }
            // A name that starts with today's date is longer than today's string alone, so
            // today.compareTo(name) is negative and today's file is skipped; only earlier days are
            // returned.
            if (today.compareTo(name) > 0 && name.endsWith(suffix)) {
                reports.add(f);
            }
        }

        return reports;
    }

    private void sendReportNow(AbsReport report) {
        ReportWriter.sendTcp(context, report);
    }

    /**
     * Example: package "com.app" with process "com.app:remote" gives offset 7 and substring(8)
     * "remote". The main process, whose name is as long as the package, gives "".
     */
    private static String getProcessSuffix(Context context) {
        String process = ConstInfo.get(context, ConstInfo.ConstKey.PROCESS_NAME);
        String packName = ConstInfo.get(context, ConstInfo.ConstKey.APP_PACKAGE);
        int offset = packName == null ? 0 : packName.length();
        return process == null || process.length() <= offset ? "" : process.substring(offset + 1);
    }

    private void cacheReport(AbsReport report) {
        ReportWriter.enqueueUdp(context, report);
    }

    private void saveReport(AbsReport report) {
        ReportWriter.enqueueWrite(context, report);
    }

    /**
     * Strips ".log" from the name; any other name, or a null file, yields null.
     */
    public String getReportName(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        if (!name.endsWith(LOG_SUFFIX)) {
            return null;
        }

        return name.substring(0, name.length() - LOG_SUFFIX.length());
    }

    public List<File> getPreSendFiles() {
        return listReports(PRE_SEND_DIR, LOG_SUFFIX);
    }

    /**
     * The three checks are independent, so one report can be cached, sent at once and saved. The
     * first two also require a network connection.
     */
    public void submitReport(AbsReport report) {
        if (report.isDelayed(context) && NetworkUtils.isConnected(context)) {
            cacheReport(report);
        }
        if (report.shouldSend(context) && NetworkUtils.isConnected(context)) {
            sendReportNow(report);
        }
        if (report.isRealtime(context)) {
            saveReport(report);
        }
    }

    /**
     * Writes the gzip under the .tmp name and only then renames it to .log, so listReports, which
     * keeps .log files, never picks up a half-written copy. An older file with the same key is
     * deleted first. Returns false on bad input or any Throwable.
     */
    public boolean prepareSendData(File reportFile, String ksckey) {
        if (reportFile == null || TextUtils.isEmpty(ksckey) || !reportFile.exists()
                || !reportFile.isFile()) {
            return false;
        }

        int retValue = 0;
        try {
            File tmpZip = getPreSendFile(ksckey, TMP_SUFFIX);
            tmpZip.delete();

            gzipCopy(reportFile, tmpZip);
            File newFile = getPreSendFile(ksckey, LOG_SUFFIX);
            newFile.delete();
            tmpZip.renameTo(newFile);
        } catch (Throwable e) {
            Logger.warn(TAG, "Meet exception when genreate Send Data.", e);
            retValue = 1;
        }
        return retValue == 0;
    }

    public List<File> getStoredFiles() {
        return listReports(LOG_STORE_DIR, LOG_SUFFIX);
    }

}
