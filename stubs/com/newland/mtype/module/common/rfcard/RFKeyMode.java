// Stand-in for the Newland SDK's RFKeyMode enum (constants the code names).
package com.newland.mtype.module.common.rfcard;

public enum RFKeyMode {
    KEYA_0X00, KEYB_0X01, KEYB_0X61
}
