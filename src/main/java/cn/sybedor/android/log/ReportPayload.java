/*
 * A report built from key/value pairs and serialized to one JSON object with keys in sorted order.
 * toJson adds device, account, network, package, version and model fields, and it trims "detail"
 * so the JSON stays near MAX_LENGTH characters. LogController.sendReport sends the result as a UDP
 * datagram.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.sybedor.android.utils.ConstInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ReportPayload {

    // infoType
    private static final String KEY_INFO_TYPE = "infoType";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_NETWORK = "network";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_VERSION = "version";
    private static final String KEY_MODEL = "model";

    // param key
    public static final String KEY_TRANS_TYPE = "transType";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_TRANS_SPEED = "transSpeed";
    public static final String KEY_SPEED = "speed";

    public static final String TYPE_APP_ERROR = "appError";
    /**
     * Character budget for the serialized JSON that toJson trims "detail" against.
     */
    private static final int MAX_LENGTH = 1536;

    public final String infoType;

    private final Map<String, String> params = new HashMap<String, String>();

    public ReportPayload(String infoType) {
        // A null or empty type becomes "appError".
        this.infoType = TextUtils.isEmpty(infoType) ? TYPE_APP_ERROR : infoType;
    }

    /**
     * Returns "none" when there is no active network. Mobile networks report just the subtype,
     * e.g. "LTE", and other networks report type and subtype joined by "_" when a subtype exists.
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager != null ? manager.getActiveNetworkInfo() : null;

        String typeName = "none";
        if (ni != null) {
            typeName = ni.getTypeName();
            int type = ni.getType();
            String subType = ni.getSubtypeName();
            if (!TextUtils.isEmpty(subType)) {
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    typeName = subType;
                } else {
                    typeName += "_" + subType;
                }
            }
        }
        return typeName;
    }

    public String toJson(Context context, String accountName) {
        // The context fields go into params itself, overwriting caller values under the same keys,
        // and they stay there after the call.
        put(KEY_INFO_TYPE, infoType);

        put(KEY_DEVICE_ID, ConstInfo.get(context, ConstInfo.ConstKey.DEVICE_ID));
        put(KEY_ACCOUNT, accountName);
        put(KEY_NETWORK, getNetworkType(context));
        put(KEY_PACKAGE, context.getPackageName());
        put(KEY_VERSION, ConstInfo.get(context, ConstInfo.ConstKey.APP_VERSION));
        put(KEY_MODEL, ConstInfo.get(context, ConstInfo.ConstKey.DEVICE_MODEL));

        // The sorted copy fixes the key order and lets detail be removed without touching params.
        TreeMap<String, String> pairs = new TreeMap<String, String>(params);
        int trimLength = 0;
        String detail = pairs.remove(KEY_DETAIL);
        if (detail != null) {
            JSONObject others = new JSONObject(pairs);
            String othersString = others.toString();
            // Example: other fields of 1000 characters give trimLength 1536-1014 = 522. At 1522
            // characters or more, trimLength is 0 and detail becomes empty.
            trimLength = Math.max(MAX_LENGTH - (othersString.length() + 14), 0);
        }
        if (detail != null) {
            pairs.put(KEY_DETAIL, detail.length() > trimLength ? detail.substring(0, trimLength)
                    : detail);
        }
        JSONObject jsonPayload = new JSONObject(pairs);
        return jsonPayload.toString();
    }

    public void put(String name, String value) {
        // The last value put under a name wins.
        params.put(name, value);
    }

}
