// Stand-in for the Newland SDK's KekUsingType enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum KekUsingType {
    MAIN_KEY, MAIN_KEY_AES, MAIN_KEY_SM4, PLAIN_KEY, PLAIN_KEY_AES, PLAIN_KEY_SM4
}
