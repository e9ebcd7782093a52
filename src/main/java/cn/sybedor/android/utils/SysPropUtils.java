package cn.sybedor.android.utils;

/**
 * System properties; see {@link PropertyUtils}.
 */
public final class SysPropUtils {

    private SysPropUtils() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PropertyUtils.getBoolean(key, defValue);
    }

}
