/*
 * Receives Logger's forwarded log lines, result callbacks and event payloads, plus account
 * changes.
 */
package cn.sybedor.android.log;

public interface LogListener {

    void onLog(int priority, String tag, String msg, Throwable tr);

    void onResultCallback(ResultCallback callback);

    void onEvent(ReportPayload payload);

    void onAccountChanged(String userId);

}
