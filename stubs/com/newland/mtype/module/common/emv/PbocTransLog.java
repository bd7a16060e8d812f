// Stand-in for the Newland SDK's PBOC transaction log record.
package com.newland.mtype.module.common.emv;

public class PbocTransLog {
    public PbocTransLog(byte[] data, int len) {
    }
}
