// Stand-in for the Newland SDK's EMV type EpParam (type only).
package com.newland.mtype.module.common.emv;

public class EpParam {
}
