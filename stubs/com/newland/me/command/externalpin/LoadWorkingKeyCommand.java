// Stand-in for the Newland SDK's PP60 load-working-key command; its response comes from the device.
package com.newland.me.command.externalpin;

import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtypex.command.CommandResponse;

public class LoadWorkingKeyCommand {
    public LoadWorkingKeyCommand(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] workingKey) {
    }

    public abstract static class Response implements CommandResponse {
        public abstract String getAnswerCode();
        public abstract byte[] getCheckValue();
    }
}
