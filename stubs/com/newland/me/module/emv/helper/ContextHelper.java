// Stand-in for the Newland SDK's UI context holder used by the EMV dialogs.
package com.newland.me.module.emv.helper;

import android.os.Handler;

public interface ContextHelper {
    interface ContextInfo {
        Handler getHandler();
    }

    ContextInfo getContextInfo();
}
