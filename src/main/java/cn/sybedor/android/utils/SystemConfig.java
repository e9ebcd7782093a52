package cn.sybedor.android.utils;

/**
 * Settings taken from system properties; see {@link PropertyUtils}.
 */
public final class SystemConfig {

    private SystemConfig() {
    }

    public static String getString(String key, String defValue) {
        return PropertyUtils.getString(key, defValue);
    }

}
