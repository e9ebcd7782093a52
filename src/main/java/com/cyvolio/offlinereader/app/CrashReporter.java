/*
 * Handles uncaught exceptions. Each one is sent to MobclickAgent and the Logger. When
 * XLApplication.DEBUG is set, a timestamped stack trace is appended to XLApplication.CRASH_LOG.
 * The exception is then handed to the application to save and passed to the handler installed
 * before. The constructor walks past any CrashReporter in the chain, so stacking reporters still
 * gives one reporting pass followed by the first handler that is not a CrashReporter.
 */
package com.cyvolio.offlinereader.app;

import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.FileUtils;
import cn.sybedor.android.utils.IoUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

class CrashReporter implements UncaughtExceptionHandler {
    private final UncaughtExceptionHandler defaultHandler;

    final XLApplication application;

    public CrashReporter(XLApplication context, UncaughtExceptionHandler defaultHandler) {
        this.application = context;
        UncaughtExceptionHandler _default = defaultHandler;

        // Unwrap chained reporters so the crash is only handled once
        while (_default != null && (_default instanceof CrashReporter)) {
            _default = ((CrashReporter) _default).defaultHandler;
        }
        this.defaultHandler = _default;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MobclickAgent.reportError(application, ex);
        Logger.error("UncaughtException-" + thread.getName(), ex.getMessage(), ex);
        if (XLApplication.DEBUG) {
            FileOutputStream fileOutput = null;
            PrintStream out = null;
            try {
                // Opened in append mode, so each crash adds a section after earlier ones.
                fileOutput = new FileOutputStream(XLApplication.CRASH_LOG, true);
                out = new PrintStream(fileOutput, false);
                out.print("#====== ");
                out.print(new Date().toGMTString());
                out.println(" ======");
                out.print("UncaughtException:");
                if (thread != null) {
                    out.print(thread.getName());
                    out.print("(" + thread.getId() + ")");
                }
                out.println();
                if (ex != null) {
                    ex.printStackTrace(out);
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        out.println("Case trace:");
                        cause.printStackTrace(out);
                    }
                }
                // Any failure while opening or writing the log is swallowed here, so saving the
                // crash and the previous handler still run.
                fileOutput.close();
            } catch (Throwable t) {
            } finally {
                IoUtils.closeQuietly("KscApplication", out);
            }
            FileUtils.setPermissions(XLApplication.CRASH_LOG, 509, -1, -1);
        }
        // The crash is saved before delegating, because the previous handler may end the process
        // and nothing after that call is sure to run.
        application.onMeetUncaughtException(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
