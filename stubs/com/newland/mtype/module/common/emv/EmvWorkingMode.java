// Stand-in for the Newland SDK's EMV working mode enum.
package com.newland.mtype.module.common.emv;

public enum EmvWorkingMode {
    GENERAL
}
