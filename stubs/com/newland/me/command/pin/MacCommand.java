// Stand-in for the Newland SDK's PP60 MAC command; its response comes from the device.
package com.newland.me.command.pin;

import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandResponse;

public class MacCommand {
    public MacCommand(MacAlgorithm algorithm, WorkingKey wk, byte[] input, int keyEncryKeyId) {
    }

    public abstract static class MacResponse implements CommandResponse {
        public abstract byte[] getMac();
    }
}
