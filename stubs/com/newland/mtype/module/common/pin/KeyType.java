// Stand-in for the Newland SDK's KeyType enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum KeyType {
    MAIN_KEY, PIN_KEY, MAC_KEY, TRACK_KEY, MAIN_KEY_AES, PIN_KEY_AES, MAC_KEY_AES, TRACK_KEY_AES, MAIN_KEY_SM4, PIN_KEY_SM4, MAC_KEY_SM4, TRACK_KEY_SM4
}
