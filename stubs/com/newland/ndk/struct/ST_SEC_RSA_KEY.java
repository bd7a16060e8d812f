// Stand-in for the NDK RSA public-key struct (no device here): plain fields the caller sets.
package com.newland.ndk.struct;

public class ST_SEC_RSA_KEY {
    public int usBits;
    public byte[] sModulus;
    public byte[] sExponent;

    public ST_SEC_RSA_KEY() {
    }
}
