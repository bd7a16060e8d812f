// Stand-in for the Newland SDK's EMV type CAPublicKey (type only).
package com.newland.mtype.module.common.emv;

public class CAPublicKey {
}
