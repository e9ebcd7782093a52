/*
 * Posts one report's text to the info URL over TCP on a separate thread, so the caller does not
 * wait on the network.
 */
package cn.sybedor.android.log;

import android.content.Context;

import cn.sybedor.android.utils.TcpClient;

class ReportSendThread extends Thread {
    private final AbsReport report;
    private final Context context;
    
    ReportSendThread(AbsReport report, Context context) {
        this.report = report;
        this.context = context;
    }

    @Override
    public void run() {
        String content = report.buildSendString(context, false);
        // Up to three attempts are made; the first send that does not throw ends the loop, and
        // each failure is only logged.
        for (int i = 0; i < 3; i++) {
            try {
                TcpClient.send(ReportWriter.INFO_URL, 
                        content, ReportWriter.USER_AGENT);
                break;
            } catch (Throwable e) {
                Logger.info("ReportWriter", "Failed send tcp data.", e);
            }
        }
    }
    
}
