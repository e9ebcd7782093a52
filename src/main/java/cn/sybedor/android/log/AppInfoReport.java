/*
 * Report of type "appinfo" whose name is an app event such as start, login or show. getFlags picks
 * the delivery bits from that name. The optional user id and account type, set through chained
 * setters, change the uid field and the params sent.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoReport extends AbsReport {

    private static final String TYPE_APP_INFO = "appinfo";

    private static final String KEY_OLD_VERSION = "oldver";
    private static final String KEY_ACCOUNT_TYPE = "accounttype";

    public static final String EVENT_INIT = "init";
    public static final String EVENT_UPDATE = "update";
    public static final String EVENT_START = "start";
    public static final String EVENT_EXIT = "exit";

    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_REGISTER = "register";

    public static final String EVENT_SHOW = "show";
    public static final String EVENT_HIDE = "hide";

    public static final String ACCOUNT_EMAIL = "email";
    public static final String ACCOUNT_PHONE = "phone";

    public static final String LOGIN_QQ = "[qq]";
    public static final String LOGIN_SINA = "[sina]";
    public static final String LOGIN_XIAOMI = "[xiaomi]";

    /**
     * Events in this set are sent directly; "show" and "hide" are left out so they fall to the
     * daily or plain realtime rule.
     */
    private static final HashSet<String> KNOWN_EVENTS = new HashSet<String>();
    static {
        KNOWN_EVENTS.add(EVENT_INIT);
        KNOWN_EVENTS.add(EVENT_UPDATE);
        KNOWN_EVENTS.add(EVENT_START);
        KNOWN_EVENTS.add(EVENT_EXIT);
        KNOWN_EVENTS.add(EVENT_LOGIN);
        KNOWN_EVENTS.add(EVENT_REGISTER);
    }

    private String oldVersion = null;

    private String accountType = null;
    private Long userId = null;

    public AppInfoReport(Context context, String account, String entry) {
        super(TYPE_APP_INFO);

        setInfo(account, entry);
    }

    /**
     * Known events give 4 + 1 = 5 (direct and realtime), "show" gives 8 + 1 = 9 (daily and
     * realtime), and any other name, including "hide", gives 1.
     */
    @Override
    protected int getFlags() {
        String name = getName();
        return KNOWN_EVENTS.contains(name)
                ? FLAG_DIRECT + FLAG_REALTIME
                : (TextUtils.equals(name, EVENT_SHOW)
                        ? FLAG_DAILY + FLAG_REALTIME
                        : FLAG_REALTIME);
    }

    public AppInfoReport setUserInfo(Long userId, String accountType) {
        this.userId = userId;
        this.accountType = accountType;
        return this;
    }

    public AppInfoReport setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
        return this;
    }

    /**
     * A positive user id from setUserInfo is sent as the uid; null, zero or negative falls back to
     * the account preferences.
     */
    @Override
    public String readAccountPref(Context context, String key) {
        if (userId != null && userId > 0) {
            return String.valueOf(userId);
        }
        return super.readAccountPref(context, key);
    }

    /**
     * putOpt drops nulls, so params stays empty when neither setter was used.
     */
    @Override
    protected JSONObject getExtraData() throws JSONException {
        JSONObject params = new JSONObject();
        params.putOpt(KEY_OLD_VERSION, oldVersion);
        params.putOpt(KEY_ACCOUNT_TYPE, accountType);
        return params;
    }

}
