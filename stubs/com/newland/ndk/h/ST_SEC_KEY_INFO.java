// Stand-in for the NDK key-loading struct (no device here): plain fields; the key value buffer is pre-allocated (callers fill it in place).
package com.newland.ndk.h;

public class ST_SEC_KEY_INFO {
    public byte ucScrKeyIdx;
    public byte ucScrKeyType;
    public byte ucDstKeyIdx;
    public byte ucDstKeyType;
    public int nDstKeyLen;
    public byte[] DstKeyValue = new byte[16];

    public ST_SEC_KEY_INFO() {
    }
}
