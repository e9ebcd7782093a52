/*
 * Base for reports that are turned into one JSON string. A subclass passes its type to the
 * constructor, calls setInfo for account, name and optional params, and supplies getFlags and
 * getExtraData. buildSendString merges common fields (app version, device id, uid, channel, time,
 * network, package) with the subclass's params object and can shorten params.detail to fit the
 * limit. shouldSend reads the flag bits: a direct report always passes, a daily one passes once
 * per day per account and name, and anything else does not.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.sybedor.android.utils.ConstInfo;
import cn.sybedor.android.utils.ConstInfo.ConstKey;
import cn.sybedor.android.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsReport {

    /**
     * Flags are distinct bits, so adding them equals OR-ing them, as in FLAG_DIRECT +
     * FLAG_REALTIME = 5.
     */
    public static final int FLAG_REALTIME = 1;
    public static final int FLAG_DELAYED = 1 << 1;
    public static final int FLAG_DIRECT = 1 << 2;
    public static final int FLAG_DAILY = 1 << 3;

    public static final String ACCOUNT_PREFS = "ksc_account";

    public static final String KEY_SOURCE = "source";
    public static final String KEY_APP_VERSION = "appver";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    public static final String KEY_DEVICE_ID = "deviceid";
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_TIME = "t";
    public static final String KEY_NET = "net";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_EXTRA = "extra";

    private static final int MAX_LENGTH = 1500;

    private static final String TAG = "AbsReport";

    /**
     * Seconds since the epoch, set at construction; a subclass may overwrite it, as CrashReport
     * does with the crash time.
     */
    protected long time;
    private String account;
    private String name;
    private String extras;

    public final String type;

    protected AbsReport(String type) {
        this.type = type;
        this.time = System.currentTimeMillis() / 1000;
    }

    /**
     * Returns "none" when there is no active network or no ConnectivityManager. A mobile network
     * returns only its subtype name. Any other network with a subtype returns type name T and
     * subtype S as "T_S". An empty subtype leaves the bare type name.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;

        String result = "none";
        if (netInfo != null) {
            result = netInfo.getTypeName();
            int type = netInfo.getType();
            // Mobile networks are reported by their subtype name only, other
            // networks append the subtype name to the type name.
            String subtype = netInfo.getSubtypeName();
            if (!TextUtils.isEmpty(subtype)) {
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    return subtype;
                } else {
                    result += "_" + subtype;
                }
            }
        }
        return result;
    }

    /**
     * getExtraData is called on every build, so params reflect subclass state at send time. A
     * JSONException is only logged, and the object comes back with whatever fields were put before
     * it.
     */
    private JSONObject buildBasicData(Context context) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_SOURCE, getDefaultFlags());
            result.put(KEY_APP_VERSION,
                    ConstInfo.get(context, ConstKey.APP_VERSION));

            result.put(KEY_TYPE, type);
            result.put(KEY_NAME, getName());
            result.put(KEY_DEVICE_ID,
                    ConstInfo.get(context, ConstKey.DEVICE_ID));
            // The account string is the preference key and the stored value is the uid; when none
            // is stored, "-1" is sent.
            String uid = readAccountPref(context, this.account);
            result.putOpt(KEY_UID, uid != null ? uid : "-1");

            String account = getAccount();
            result.put(KEY_ACCOUNT, account != null ? account : "");

            String channel = ConstInfo.get(context,
                    ConstKey.CHANNEL);
            result.put(KEY_CHANNEL, channel != null ? channel : "");

            result.put(KEY_TIME, time);

            result.put(KEY_NET, getNetworkType(context));

            result.put(KEY_PACKAGE,
                    ConstInfo.get(context, ConstKey.APP_PACKAGE));

            JSONObject params = getExtraData();
            // putOpt skips a null extras, so "extra" appears only when setInfo received at least
            // one param.
            params.putOpt(KEY_EXTRA, extras);
            result.put(KEY_PARAMS, params);
        } catch (JSONException e) {
            Log.e(TAG, "generate basic data failed", e);
        }

        return result;
    }

    /**
     * MODE_PRIVATE is zero, so the sum equals a bitwise OR of the two modes. AppInfoReport
     * overrides this to prefer its own user id.
     */
    public String readAccountPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                AbsReport.ACCOUNT_PREFS,
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        return prefs.getString(key, null);
    }

    /**
     * Returns null only if building fails before the first toString; if trimming fails, the
     * untrimmed string from the first pass is returned.
     */
    public String buildSendString(Context context, boolean resize) {
        String result = null;
        try {
            JSONObject send = buildBasicData(context);
            result = send.toString();
            int resultLength = result != null ? result.length() : 0;

            if (resize && resultLength > MAX_LENGTH) {
                // Shorten the detail so that the whole string fits into MAX_LENGTH
                JSONObject params = send.getJSONObject(KEY_PARAMS);
                String detail = params.optString(KEY_DETAIL, null);

                int detailLen = detail != null ? detail.length() : 0;
                // Cuts the detail by the overshoot: a 1,800-char string with a 500-char detail is
                // 300 over, leaving a detail of 200. A detail shorter than the overshoot clamps to
                // 0 and its key is removed.
                detailLen -= resultLength - MAX_LENGTH;
                detailLen = Math.max(detailLen, 0);

                detail = detail != null ? detail.substring(0, detailLen) : null;

                if (TextUtils.isEmpty(detail)) {
                    params.remove(KEY_DETAIL);
                } else {
                    params.put(KEY_DETAIL, detail);
                }
                send.put(KEY_PARAMS, params);
                result = send.toString();
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "Failed create send string for type:" + type);
        }
        return result;
    }

    /**
     * Written into the "source" field.
     */
    protected int getDefaultFlags() {
        return FLAG_DELAYED;
    }

    /**
     * Joins params with ", ", so ("a", "b", "c") gives "a, b, c"; a null or empty array sets
     * extras to null. Each call replaces all three fields.
     */
    protected void setInfo(String account, String name, String... params) {
        this.account = account;
        this.name = name;

        if (params != null && params.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(params[0]);
            for (int i = 1; i < params.length; i++) {
                sb.append(", ");
                sb.append(params[i]);
            }
            this.extras = sb.toString();
        } else {
            this.extras = null;
        }
    }

    /**
     * Hashes type, name and extras concatenated, with null parts written as "null": type "event",
     * name "click" and no extras hash "eventclicknull". Equal parts give equal keys.
     */
    public String getKey() {
        return String.valueOf((type + getName() + getExtras()).hashCode());
    }

    protected abstract JSONObject getExtraData() throws JSONException;

    protected abstract int getFlags();

    /**
     * FLAG_DIRECT returns true without touching preferences; only a non-direct daily report
     * consults checkDailyReport.
     */
    public boolean shouldSend(Context context) {
        int flags = getFlags();
        boolean result = (flags & FLAG_DIRECT) != 0;
        if (!result && (flags & FLAG_DAILY) != 0) {
            result = checkDailyReport(context);
        }
        return result;
    }

    /**
     * A true result stores today's day number, so a second call on the same day returns false. The
     * day is epoch milliseconds divided by 86,400,000, so it rolls over at midnight UTC. The
     * stored value defaults to 0, so the first check for a name passes. A null context or null
     * preferences give false.
     */
    protected boolean checkDailyReport(Context context) {
        boolean result = false;
        if (context != null) {
            SharedPrefs prefs = SharedPrefs.get(context, getAccount());
            if (prefs != null) {
                long current = System.currentTimeMillis() / 24 / 60 / 60 / 1000;
                if (current != prefs.getLong("report_" + getName(), 0)) {
                    prefs.edit().putLong("report_" + getName(), current)
                            .commit();
                    result = true;
                }
            }
        }
        return result;
    }

    public String getAccount() {
        return account;
    }

    public boolean isDelayed(Context context) {
        return (getFlags() & FLAG_DELAYED) != 0;
    }

    public String getName() {
        return name;
    }

    public boolean isRealtime(Context context) {
        return (getFlags() & FLAG_REALTIME) != 0;
    }

    public String getExtras() {
        return extras;
    }

    protected JSONObject buildData(Context context) {
        return buildBasicData(context);
    }

}
