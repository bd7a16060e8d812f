// Stand-in for the Newland SDK's WorkingKeyType enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
    PININPUT, MAC, DATAENCRYPT, PININPUT_SM4, MAC_SM4, DATAENCRYPT_SM4, PININPUT_AES, MAC_AES, DATAENCRYPT_AES
}
