// Stand-in for the Newland SDK's PP60 decrypt command; its response comes from the device.
package com.newland.me.command.pin;

import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandResponse;

public class DecryptCommand {
    public DecryptCommand(WorkingKey wk, EncryptType type, byte[] data, byte[] iv, int mainKeyIndex) {
    }

    public abstract static class DecryptResponse implements CommandResponse {
        public abstract byte[] getData();
    }
}
