// Stand-in for the Newland SDK's EMV read-tags request; its response comes from the device.
package com.newland.me.command.emv;

import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.command.CommandResponse;

public class ReadTagsRequest {
    public ReadTagsRequest(byte[] tags) {
    }

    public abstract static class ReadTagsResponse implements CommandResponse {
        public abstract EmvCardInfo toCardInfo();
        public abstract EmvTransInfo toTransInfo(EmvTransInfo context);
    }
}
