/*
 * Runs on the log thread's looper and routes each message code from LogController to the matching
 * method, casting msg.obj to the payload type the sender attached. Unknown codes are ignored.
 */
package cn.sybedor.android.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class LogHandler extends Handler {

    final LogController controller;

    public LogHandler(LogController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case LogController.MSG_LOG:
                    controller.writeRecord((LogRecord) msg.obj);
                    break;
                case LogController.MSG_REPORT:
                    controller.sendReport((ReportPayload) msg.obj);
                    break;
                case LogController.MSG_UPLOAD:
                    controller.uploadLog((ResultCallback) msg.obj);
                    break;
            }
        } catch (Throwable e) {
            Log.w(LogController.TAG, "Meet Exception: ", e);
        }
    }

}
