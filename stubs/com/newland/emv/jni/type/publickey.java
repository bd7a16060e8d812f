// Stand-in for the native EMV kernel's PIN-encipherment public key record (no device here): plain fields the kernel would fill.
package com.newland.emv.jni.type;

public class publickey {
    public byte pk_mod_len;
    public byte[] pk_modulus = new byte[248];
    public byte[] pk_exponent = new byte[3];

    public publickey() {
    }
}
