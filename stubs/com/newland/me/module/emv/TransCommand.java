// Stand-in for the Newland SDK's EMV start-transaction parameters.
package com.newland.me.module.emv;

public class TransCommand {
    private int flowType;
    private byte[] pinConfig;
    private byte[] requiredTags;

    public int getFlowType() {
        return flowType;
    }

    public void setPinConfig(byte[] pinConfig) {
        this.pinConfig = pinConfig;
    }

    public void setRequiredTags(byte[] requiredTags) {
        this.requiredTags = requiredTags;
    }
}
