/*
 * Calls android.os.SystemProperties.get(key, default) through reflection, looking the method up
 * again on every call; if the class or method is missing or the call throws, defaultValue is
 * returned.
 */
package devicetools;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties), or the default.
 */
public class SystemPropertiesUtil {
    public static String get(String key, String defaultValue) {
        try {
            Class<?> klass = Class.forName("android.os.SystemProperties");
            Method get = klass.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
