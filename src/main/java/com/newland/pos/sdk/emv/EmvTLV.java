/*
 * Holds one tag-length-value item as plain mutable fields, and nothing keeps length in step with
 * the value array.
 */
package com.newland.pos.sdk.emv;

import java.util.Arrays;

//TLV数据
public class EmvTLV {
    int tag;
    int length;
    byte[] value;

    public int getLen() {
        return length;
    }

    public int getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public void setLen(int length) {
        this.length = length;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints the tag as a decimal int and the value as a list of signed bytes.
        return tag
                + ", len=" + length + ", value="
                + Arrays.toString(value) + "]";
    }

}
