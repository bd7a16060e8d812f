// Stand-in for the Newland SDK's encryption algorithm descriptor.
package com.newland.mtype.module.common.pin;

public interface EncryptAlgorithm {
    enum KeyMode { ECB, CBC }

    enum ManufacturerAlgorithm { STANDARD, DUKPT, SM4, AES }

    ManufacturerAlgorithm getAlgorithm();
    KeyMode getKeyMode();
}
