// Stand-in for the Newland SDK's PP60 encrypt command; its response comes from the device.
package com.newland.me.command.pin;

import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandResponse;

public class PinEncryptCommand {
    public PinEncryptCommand(WorkingKey wk, EncryptType type, byte[] data, byte[] iv, int timeoutOrIndex) {
    }

    public abstract static class PinEncryptResponse implements CommandResponse {
        public abstract byte[] getEncryptedData();
    }
}
