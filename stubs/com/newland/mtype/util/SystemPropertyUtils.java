// Stand-in for the Newland SDK's Android system-property reader.
package com.newland.mtype.util;

public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    /** android.os.SystemProperties.get(key, def) through reflection; def when unavailable. */
    public static String getProperty(String key, String def) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }
}
