// Stand-in for the Newland SDK's device event listener.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {
    void onEvent(T event, Handler handler);
    Handler getUIHandler();
}
