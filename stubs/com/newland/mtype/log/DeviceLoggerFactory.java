// Stand-in for the Newland device logger factory (not in the first commit): loggers that write to android.util.Log, or to the console where no Android runtime is present.
package com.newland.mtype.log;

import android.util.Log;

public final class DeviceLoggerFactory {
    private DeviceLoggerFactory() {
    }

    public static DeviceLogger getLogger(Class<?> cls) {
        return getLogger(cls.getSimpleName());
    }

    public static DeviceLogger getLogger(String name) {
        return new LogcatLogger(name);
    }

    private static final class LogcatLogger implements DeviceLogger {
        private final String tag;

        LogcatLogger(String tag) {
            // android.util.Log rejects nothing, but keeps tags short; 23 characters is the old limit.
            this.tag = tag.length() > 23 ? tag.substring(tag.length() - 23) : tag;
        }

        @Override
        public boolean isDebugEnabled() {
            return true;
        }

        @Override
        public void debug(String msg) {
            write(Log.DEBUG, msg, null);
        }

        @Override
        public void info(String msg) {
            write(Log.INFO, msg, null);
        }

        @Override
        public void error(String msg) {
            write(Log.ERROR, msg, null);
        }

        @Override
        public void error(String msg, Throwable t) {
            write(Log.ERROR, msg, t);
        }

        private void write(int priority, String msg, Throwable t) {
            String text = String.valueOf(msg);
            try {
                Log.println(priority, tag, t == null ? text : text + '\n' + Log.getStackTraceString(t));
            } catch (Throwable noAndroidRuntime) {
                java.io.PrintStream out = priority >= Log.ERROR ? System.err : System.out;
                out.println(tag + ": " + text);
                if (t != null) t.printStackTrace(out);
            }
        }
    }
}
