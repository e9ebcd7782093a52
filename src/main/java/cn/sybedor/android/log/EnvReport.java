/*
 * Report of type "env" with the fixed name "default" that describes the device: model, screen
 * size, SDK version and operators. Each value is read from ConstInfo through the stored context
 * when the record is built. It carries only the realtime flag, so shouldSend returns false for it.
 */
package cn.sybedor.android.log;

import android.content.Context;

import cn.sybedor.android.utils.ConstInfo;
import cn.sybedor.android.utils.ConstInfo.ConstKey;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReport extends AbsReport {

    private final Context context;

    private static final String KEY_MODEL = "model";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_SYSVER = "sysver";
    private static final String KEY_OPERATORS = "operators";

    private static final String REPORT_NAME = "default";

    /**
     * Protected, so only this package or subclasses create it.
     */
    protected EnvReport(Context context, String account) {
        super("env");
        this.context = context;
        this.setInfo(account, REPORT_NAME);
    }

    @Override
    protected int getFlags() {
        return FLAG_REALTIME;
    }

    @Override
    protected JSONObject getExtraData() throws JSONException {
        JSONObject result = new JSONObject();

        result.put(KEY_MODEL, ConstInfo.get(context,
                ConstKey.DEVICE_MODEL));
        result.put(KEY_RESOLUTION, ConstInfo.get(context,
                ConstKey.SCREEN_SIZE));
        result.put(KEY_SYSVER, ConstInfo.get(context,
                ConstKey.SDK_VERSION));
        result.put(KEY_OPERATORS, ConstInfo.get(context,
                ConstKey.OPERATORS));

        return result;
    }

}
