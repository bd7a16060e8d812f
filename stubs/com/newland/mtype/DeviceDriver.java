// Stand-in for the Newland SDK's device driver; connect declares no checked exception.
package com.newland.mtype;

import android.content.Context;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public interface DeviceDriver {
    Device connect(Context context, DeviceConnParams params, DeviceEventListener listener);
    int getMajorVersion();
    int getMinorVersion();
}
