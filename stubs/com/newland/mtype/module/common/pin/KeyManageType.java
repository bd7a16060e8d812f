// Stand-in for the Newland SDK's KeyManageType enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum KeyManageType {
    MKSK, MKSK_AES, DUKPT, SM4, FIXED
}
