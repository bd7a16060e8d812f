// Stand-in for the POS SDK logger (missing from the first commit): writes to android.util.Log, or to the console where no Android runtime is present.
package com.newland.pos.sdk.util;

import android.util.Log;

public final class LoggerUtils {
    public static final String TAG = "PosSdk";
    private static volatile boolean enabled = true;

    private LoggerUtils() {
    }

    /** Turns debug/info/verbose output on or off; errors are always written. */
    public static void configPrint(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        if (enabled) write(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        if (enabled) write(Log.INFO, msg);
    }

    public static void v(String msg) {
        if (enabled) write(Log.VERBOSE, msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, msg);
    }

    private static void write(int priority, String msg) {
        String text = String.valueOf(msg);
        try {
            Log.println(priority, TAG, text);
        } catch (Throwable noAndroidRuntime) {
            (priority >= Log.ERROR ? System.err : System.out).println(TAG + ": " + text);
        }
    }
}
