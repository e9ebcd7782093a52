/*
 * A transfer report of type "pref" with source, destination, a transfer state and an optional
 * transmitted size, flagged realtime. Its readAccountPref override returns the total size whenever
 * that is positive.
 */
package cn.sybedor.android.log;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferReport extends AbsReport {

    public static final String TYPE_UPLOAD = "upload";
    public static final String TYPE_DOWNLOAD = "download";

    public static final String TRANS_START = "trans_start";
    public static final String TRANS_END = "trans_end";

    private static final String TYPE_PREF = "pref";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";
    private static final String KEY_TRANS_STATE = "trans_state";
    private static final String KEY_TRANSMITTED_SIZE = "transmitted_size";

    private String from;
    private String to;
    private long totalSize;
    private String transState;
    /**
     * -1 means not set; getExtraData writes the size only when it is 0 or more, so
     * setTransmittedSize(0) is still reported.
     */
    private long transmittedSize = -1;

    public TransferReport(String account, String ksckey, String from, String to, String transState,
            long totalSize) {
        super(TYPE_PREF);
        setInfo(account, ksckey);
        this.from = from;
        this.to = to;
        this.transState = transState;
        this.totalSize = totalSize;
    }

    @Override
    protected int getFlags() {
        return FLAG_REALTIME;
    }

    @Override
    public String readAccountPref(Context context, String key) {
        // Example: totalSize 2048 returns "2048" whatever the key. A total size of zero or below
        // falls back to the inherited preference lookup.
        return totalSize > 0 ? String.valueOf(totalSize) : super.readAccountPref(context, key);
    }

    public void setTransmittedSize(long transmittedSize) {
        this.transmittedSize = transmittedSize;
    }

    @Override
    protected JSONObject getExtraData() throws JSONException {
        JSONObject data = new JSONObject();
        // JSONObject.put removes the key for a null value, so a null from, to or state is left out
        // of the data.
        data.put(KEY_FROM, from);
        data.put(KEY_TO, to);
        data.put(KEY_TRANS_STATE, transState);
        if (transmittedSize >= 0) {
            data.put(KEY_TRANSMITTED_SIZE, transmittedSize);
        }
        return data;
    }

}
