// Stand-in for the Newland SDK's PP60 load-main-key command; its response comes from the device.
package com.newland.me.command.pin;

import com.newland.mtypex.command.CommandResponse;

public class LoadMainKeyCommand {
    public LoadMainKeyCommand(int mainKeyIndex, byte[] mainKey) {
    }

    public abstract static class PinLoadMainKeyResponse implements CommandResponse {
        public abstract String getAnswerCode();
        public abstract byte[] getCheckValue();
    }
}
