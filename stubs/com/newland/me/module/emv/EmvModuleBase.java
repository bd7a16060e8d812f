// Stand-in for the Newland SDK's EMV module base: owner device, working mode and the online PIN config hook.
package com.newland.me.module.emv;

import com.newland.mtype.Device;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.BaseModule;

public abstract class EmvModuleBase extends BaseModule {
    private final BaseDevice owner;
    protected EmvWorkingMode emvWorkingMode;

    public EmvModuleBase(BaseDevice device) {
        super(device);
        this.owner = device;
    }

    public Device getOwner() {
        return owner;
    }

    abstract OnlinePinConfig getOnlinePinConfig();
}
