// Stand-in for the Newland MTMS debug logger; writes to android.util.Log under the class's simple name.
package com.newland.mtms.imp.params;

import android.util.Log;

public class Logger2 {
    private final String tag;

    public Logger2(Class<?> type) {
        this.tag = type.getSimpleName();
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }
}
