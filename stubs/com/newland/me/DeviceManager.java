// Stand-in for the Newland SDK's device manager interface.
package com.newland.me;

import android.content.Context;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public interface DeviceManager {
    enum DeviceConnState { NOT_INIT, DISCONNCECTED, CONNECTING, CONNECTED, DISCONNECTING }

    void init(Context context, DeviceDriver driver, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);
    void init(Context context, String driverClassName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);
    void connect();
    void destroy();
    void disconnect();
    Device getDevice();
    DeviceConnState getDeviceConnState();
    int getDriverMajorVersion();
    int getDriverMinorVersion();
    void setDebugMode(boolean enable);
}
