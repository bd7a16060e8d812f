// Stand-in for the Newland SDK's EMV terminal parameters request.
package com.newland.me.command.emv;

import com.newland.mtype.module.common.emv.TerminalConfig;

public class TrmnlParamsRequest {
    public TrmnlParamsRequest(TerminalConfig config) {
    }
}
