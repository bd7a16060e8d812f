// Stand-in for the Newland SDK's pass-through transmission result.
package com.newland.mtype.module.common.externalPin;

public class ExtTransResult {
    public ExtTransResult(int resultCode, byte[] resultData) {
    }
}
