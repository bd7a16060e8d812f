// Stand-in for the Newland SDK's MAC result.
package com.newland.mtype.module.common.pin;

public class MacResult {
    public MacResult(byte[] mac, byte[] ksn) {
    }
}
