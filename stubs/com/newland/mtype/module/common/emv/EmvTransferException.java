// Stand-in for the Newland SDK's EMV flow exception.
package com.newland.mtype.module.common.emv;

public class EmvTransferException extends RuntimeException {
    public EmvTransferException(String msg) {
        super(msg);
    }

    public EmvTransferException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
