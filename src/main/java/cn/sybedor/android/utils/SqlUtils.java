package cn.sybedor.android.utils;

import android.text.TextUtils;

/**
 * Where clauses; see {@link DbUtils}.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    public static String concatenateWhere(String a, String b) {
        return DbUtils.joinSelections(a, b);
    }

    public static String appendSelection(String a, String b) {
        return DbUtils.joinSelections(a, b);
    }

    public static String and(String a, String b) {
        return DbUtils.joinSelections(a, b);
    }

    /**
     * The items joined with ",", for an IN ( ... ) list.
     */
    public static String join(Object[] items) {
        return TextUtils.join(",", items);
    }

    public static String format(String format, String[] args) {
        return DbUtils.format(format, args);
    }

}
