// Stand-in for the Newland SDK's qPBOC request; its response comes from the device.
package com.newland.me.command.emv;

import com.newland.me.module.emv.EmvRequestPackage;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.command.CommandResponse;

public class QpbocRequest {
    public QpbocRequest(EmvRequestPackage request) {
    }

    public abstract static class QpbocResponse implements CommandResponse {
        public abstract EmvTransInfo toTransInfo();
    }
}
