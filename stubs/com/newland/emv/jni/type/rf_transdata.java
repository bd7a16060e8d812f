// Stand-in for the native entry-point kernel's transaction data record (no device here): plain fields, arrays pre-allocated.
package com.newland.emv.jni.type;

public class rf_transdata {
    public long nAmount;
    public long nAmountOther;
    /** Date and time, 7 BCD bytes (YYYYMMDDhhmmss). */
    public byte[] usDate = new byte[7];
    public byte[] usAid = new byte[16];
    public byte[] usKernelId = new byte[8];

    public rf_transdata() {
    }
}
