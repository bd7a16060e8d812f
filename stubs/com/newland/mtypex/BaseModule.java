// Stand-in for the Newland SDK's module base class.
package com.newland.mtypex;

import com.newland.mtype.module.common.emv.EmvWorkingMode;

public abstract class BaseModule extends AbstractDeviceInvoker {
    protected EmvWorkingMode workingMode;

    public BaseModule(BaseDevice device) {
    }

    public BaseModule(DeviceConnection connection) {
    }
}
