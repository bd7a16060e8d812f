// Stand-in for the Newland SDK's MacAlgorithm enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum MacAlgorithm {
    MAC_ECB, MAC_X99, MAC_X919, MAC_X919_3DES, MAC_9606, MAC_CBC, SM4, SM4_UNIONPAY
}
