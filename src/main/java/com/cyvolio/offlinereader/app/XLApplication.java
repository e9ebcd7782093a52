/*
 * Sets up process-wide state. attachBaseContext initializes ContextUtils and notes whether this is
 * the main process, the one named after the package. onCreate installs a CrashReporter, sets the
 * provider authority and log listener, builds the ServiceManager only in the main process, and
 * calls CrashReport.reportSavedCrash. getSystemService also serves a lazily built ImageCache.
 */
package com.cyvolio.offlinereader.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.sybedor.android.log.CrashReport;
import cn.sybedor.android.log.LogController;
import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.ContextUtils;
import cn.sybedor.android.utils.PropertyUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.provider.XLProvider;
import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.ServiceManager.ServiceCallback;
import com.cyvolio.offlinereader.util.cache.ImageCache;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.List;

public class XLApplication extends Application implements ServiceCallback {

    private static final String LOG_TAG = "KscApplication";

    /**
     * Both settings are read once, when the class loads; CRASH_LOG defaults to ksc_crash.log in
     * the external storage root.
     */
    static boolean DEBUG = PropertyUtils.getBoolean("ksc.app.debug", false);
    static String CRASH_LOG = PropertyUtils.getString("ksc.app.log.crash",
            Environment.getExternalStorageDirectory() + "/ksc_crash.log");

    private ImageCache mImageCache;
    private ServiceManager mServiceManager;

    /**
     * Stays false if the current pid is missing from the running-process list, so that process
     * acts as a non-UI process.
     */
    private boolean mRunInUIProcess = false;

    private Object mHaboReport;

    public void Report(String type, Object... datas) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextUtils.init(this);
        // Runs before onCreate, so isUIProcess is settled by the time onCreate decides whether to
        // build the ServiceManager.
        checkRunningProcess();
    }

    private void checkRunningProcess() {
        ActivityManager aManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        RunningAppProcessInfo process = null;
        List<RunningAppProcessInfo> processList = aManager.getRunningAppProcesses();
        int pid = Process.myPid();
        for (RunningAppProcessInfo info : processList) {
            if (info.pid == pid) {
                process = info;
                break;
            }
        }
        if (process != null) {
            mRunInUIProcess = TextUtils.equals(process.processName, getPackageName());
            Logger.verbose(LOG_TAG, "Process: " + process.processName + " started");
        }
    }

    /**
     * Builds the manager on first call in any process, whereas onCreate builds it up front only in
     * the UI process.
     */
    public ServiceManager getServiceManager() {
        if (mServiceManager == null) {
            mServiceManager = new ServiceManager(this, this);
        }
        return mServiceManager;
    }

    /**
     * Creates nothing. It returns null when no manager exists yet; otherwise it blocks until
     * waitReady returns and passes on any interruption.
     */
    public ServiceManager getSyncServiceManager() throws InterruptedException {
        if (mServiceManager != null) {
            mServiceManager.waitReady();
        }
        return mServiceManager;
    }

    @Override
    public Object getSystemService(String name) {
        // This name is checked before delegating, so every lookup of "ImageCacheService" gets the
        // same ImageCache, built on first request with a timeout of 30 × 1000 = 30000 ms.
        if ("ImageCacheService".equals(name)) {
            if (mImageCache == null) {
                mImageCache = new ImageCache(this);
                mImageCache.setTimeout(30 * DateUtils.SECOND_IN_MILLIS);
            }
            return mImageCache;
        }
        return super.getSystemService(name);
    }

    protected boolean isUIProcess() {
        return mRunInUIProcess;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobclickAgent.setCatchUncaughtExceptions(true);
        setUncaughtExceptionHandler();
        XLProvider.initAuthority(this, XLProvider.class);
        Logger.setListener(LogController.getInstance(this));
        if (isUIProcess()) {
            mServiceManager = new ServiceManager(this, this);
        }
        try {
            CrashReport.reportSavedCrash(getApplicationContext());
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "Exception on report a crash.", e);
        }
    }

    protected void onMeetUncaughtException(Thread t, Throwable ex) {
        CrashReport.saveCrash(t, ex);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onServiceDisconnected() {
    }

    private void setUncaughtExceptionHandler() {
        UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashReporter reporter = new CrashReporter(this, oldHandler);
        Thread.setDefaultUncaughtExceptionHandler(reporter);
        // onCreate runs on the main thread, so the main thread keeps this reporter even if the
        // default handler is replaced later.
        Thread.currentThread().setUncaughtExceptionHandler(reporter);
    }
}
