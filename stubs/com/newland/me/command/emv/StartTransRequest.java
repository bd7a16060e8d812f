// Stand-in for the Newland SDK's EMV start-transaction request; its response comes from the device.
package com.newland.me.command.emv;

import com.newland.me.module.emv.TransCommand;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.command.CommandResponse;

public class StartTransRequest {
    public StartTransRequest(TransCommand command) {
    }

    public abstract static class StartTransResponse implements CommandResponse {
        public abstract EmvTransInfo toTransInfo(EmvTransInfo context);
    }
}
