/*
 * Looks up the hidden SystemProperties.get(String) method by reflection once, in the constructor,
 * and reuses it for every read through a lazily created singleton. Reflection failures reach the
 * caller as exceptions.
 */
package app.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, which apps reach by reflection).
 */
public class SystemPropUtils {
    public static SystemPropUtils instance;

    public Method getter;

    public SystemPropUtils() throws Exception {
        getter = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
    }

    public static synchronized SystemPropUtils getInstance() throws Exception {
        if (instance == null) {
            instance = new SystemPropUtils();
        }
        return instance;
    }

    public String getProperty(String key) throws Exception {
        // The method is static, so invoke takes a null receiver.
        Object value = getter.invoke(null, key);
        return value == null ? null : value.toString();
    }

    public boolean hasProperty(String key) throws Exception {
        String value = getProperty(key);
        // An unset property comes back empty, so an empty value counts as absent.
        return value != null && value.length() > 0;
    }
}
