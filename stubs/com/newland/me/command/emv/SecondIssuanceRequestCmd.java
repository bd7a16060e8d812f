// Stand-in for the Newland SDK's EMV second-issuance request; its response comes from the device.
package com.newland.me.command.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtypex.command.CommandResponse;

public class SecondIssuanceRequestCmd {
    public SecondIssuanceRequestCmd(SecondIssuanceRequest request) {
    }

    public abstract static class SecondIssuanceResponse implements CommandResponse {
        public abstract EmvTransInfo toTransInfo(EmvTransInfo context);
    }
}
