// Stand-in for the Newland SDK's RFCardType enum (constants the code names).
package com.newland.mtype.module.common.rfcard;

public enum RFCardType {
    ACARD, BCARD, M1CARD
}
