/*
 * Turns app show and hide signals into "show" and "hide" AppInfoReports on one Handler. show
 * cancels pending hides, records the time and reports only when moving from hidden to shown.
 * scheduleHide is posted at the front of the queue; it is dropped if it comes within 1 s of the
 * last show, and otherwise schedules the hide 3 s later. All state changes run on the handler's
 * thread.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class ReportHandler extends Handler {

    private static final int MSG_SHOW = 1;
    private static final int MSG_DELAY_HIDE = 2;
    private static final int MSG_HIDE = 3;

    private static final int MIN_SHOW_INTERVAL = 1000;
    private static final int HIDE_DELAY = 3000;

    /**
     * Created lazily, without locking, on the first call with a non-null context; it binds to the
     * Looper of that calling thread, which must have one.
     */
    private static ReportHandler sInstance;

    private final Context context;
    private final ReportFactory reporter;

    private boolean isShowing = false;

    private long lastShowTime = 0;

    private ReportHandler(Context context) {
        super(Looper.myLooper());

        this.context = context;
        this.reporter = ReportFactory.getInstance(context);
    }

    private static ReportHandler getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new ReportHandler(context);
        }
        return sInstance;
    }

    public static void show(Context context, String account) {
        ReportHandler handler = getInstance(context);
        handler.sendMessage(handler.obtainMessage(MSG_SHOW, account));
    }
    
    /**
     * Show at 0 ms then scheduleHide at 500 ms does nothing. scheduleHide at 2,000 ms queues a
     * hide for 5,000 ms, which any show before then cancels.
     */
    public static void scheduleHide(Context context, String account) {
        ReportHandler handler = getInstance(context);
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_DELAY_HIDE, account));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                removeMessages(MSG_HIDE);
                removeMessages(MSG_DELAY_HIDE);
                
                lastShowTime = SystemClock.elapsedRealtime();
                if (!isShowing) {
                    isShowing = true;
                    String account = null;
                    if (msg.obj != null) {
                        account = String.valueOf(msg.obj);
                    }
                    reporter.submitReport(new AppInfoReport(
                            context, account, AppInfoReport.EVENT_SHOW));
                }
                break;
            case MSG_DELAY_HIDE:
                long currTime = SystemClock.elapsedRealtime();
                if (currTime - lastShowTime > MIN_SHOW_INTERVAL) {
                    sendMessageDelayed(obtainMessage(MSG_HIDE, msg.obj),
                            HIDE_DELAY);
                }
                break;
            case MSG_HIDE:
                if (isShowing) {
                    isShowing = false;
                    String account = null;
                    if (msg.obj != null) {
                        account = String.valueOf(msg.obj);
                    }
                    reporter.submitReport(new AppInfoReport(
                            context, account, AppInfoReport.EVENT_HIDE));
                }
                break;
        }
        super.handleMessage(msg);
    }

}
