package cn.sybedor.android.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (those set with setprop), through the hidden
 * android.os.SystemProperties.
 */
public final class PropertyUtils {

    private PropertyUtils() {
    }

    /**
     * The default is returned when the property is unset or can't be read.
     */
    public static String getString(String key, String defValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? defValue : value;
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * "true" and "1" read as true, "false" and "0" as false, anything else gives the default.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defValue;
    }

}
