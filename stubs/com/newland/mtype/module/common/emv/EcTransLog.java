// Stand-in for the Newland SDK's EMV type EcTransLog (type only).
package com.newland.mtype.module.common.emv;

public class EcTransLog {
}
