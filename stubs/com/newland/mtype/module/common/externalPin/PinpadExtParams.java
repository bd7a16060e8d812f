// Stand-in for the Newland SDK's PIN entry parameters.
package com.newland.mtype.module.common.externalPin;

import com.newland.mtype.module.common.pin.AccountInputType;
import java.util.List;

public class PinpadExtParams {
    private final AccountInputType acctInputType;
    private final int inputMinLen;
    private final int inputMaxLen;
    private List<String> tipMSG;

    public PinpadExtParams(AccountInputType acctInputType, int inputMinLen, int inputMaxLen) {
        this.acctInputType = acctInputType;
        this.inputMinLen = inputMinLen;
        this.inputMaxLen = inputMaxLen;
    }

    public AccountInputType getAcctInputType() {
        return acctInputType;
    }

    public int getInputMinLen() {
        return inputMinLen;
    }

    public int getInputMaxLen() {
        return inputMaxLen;
    }

    public List<String> getTipMSG() {
        return tipMSG;
    }
}
