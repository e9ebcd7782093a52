package cn.sybedor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences kept per account. A null or empty account has its own set too.
 */
public final class SharedPrefs {

    private final SharedPreferences prefs;

    private SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The file name holds the hash of the account, so any account text makes a valid name.
     */
    public static SharedPrefs get(Context context, String account) {
        return new SharedPrefs(PreferenceUtils.getPreferences(context,
                "account_" + HashUtils.hash(account)));
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

}
