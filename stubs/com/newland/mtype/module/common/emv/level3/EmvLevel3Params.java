// Stand-in for the Newland SDK's level-3 EMV parameters (type only).
package com.newland.mtype.module.common.emv.level3;

public class EmvLevel3Params {
}
