/*
 * Listener set through AppLog.setCallback, receiving log calls, status callbacks, report payloads
 * and text messages.
 */
package com.cyvolio.offlinereader.util;

import cn.sybedor.android.log.ReportPayload;

public interface LogCallback {

    void onLog(int priority, String tag, String msg, Throwable tr);

    void onStatus(StatusCallback callback);

    void onRecord(ReportPayload payload);

	void onMessage(String message);

}
