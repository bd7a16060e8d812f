// Stand-in for the Newland SDK's connection-closed event.
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

public interface ConnectionCloseEvent extends DeviceEvent {
    boolean isSuccess();
    Throwable getException();
}
