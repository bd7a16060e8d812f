// Stand-in for the Newland SDK's EMV type EmvCardInfo (type only).
package com.newland.mtype.module.common.emv;

public class EmvCardInfo {
}
