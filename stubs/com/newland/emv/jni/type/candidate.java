// Stand-in for the native EMV kernel's candidate-application record (no device here): plain fields the kernel would fill.
package com.newland.emv.jni.type;

public class candidate {
    public byte[] _aid = new byte[16];
    public byte _aid_len;
    public byte[] _preferred_name = new byte[16];
    public byte _preferred_name_len;
    public byte[] _lable = new byte[16];
    public byte _lable_len;
    public byte _enable;

    public candidate() {
    }
}
