// Stand-in for the Newland SDK's EncryptType enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum EncryptType {
    ENCRYPT_ECB, ENCRYPT_CBC, DECRYPT_ECB
}
