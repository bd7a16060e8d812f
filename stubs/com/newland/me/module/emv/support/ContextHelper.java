// Stand-in for the Newland SDK's UI thread helper: hands out a Handler on the main looper.
package com.newland.me.module.emv.support;

import android.os.Handler;
import android.os.Looper;

public class ContextHelper {
    private static ContextHelper instance;
    private Handler handler;

    public static synchronized ContextHelper getInstance() {
        if (instance == null) {
            instance = new ContextHelper();
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
