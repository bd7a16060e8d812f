// Stand-in for the NDK key-check-value struct (no device here): plain fields the callers set.
package com.newland.ndk.h;

public class ST_SEC_KCV_INFO {
    public int nCheckMode;
    public int nLen;

    public ST_SEC_KCV_INFO() {
    }
}
