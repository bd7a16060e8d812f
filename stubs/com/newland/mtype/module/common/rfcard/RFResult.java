// Stand-in for the Newland SDK's contactless power-on result.
package com.newland.mtype.module.common.rfcard;

public class RFResult {
    public RFResult(RFCardType type, byte[] snr, byte[] atq, byte sak) {
    }

    public RFResult(RFCardType type, byte[] snr, byte[] atq, byte sak, byte[] ats) {
    }
}
