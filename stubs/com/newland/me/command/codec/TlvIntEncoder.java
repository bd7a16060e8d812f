// Stand-in for the Newland SDK's TLV integer encoder; its wire format is not known here.
package com.newland.me.command.codec;

public class TlvIntEncoder {
    public byte[] encode(int value) {
        throw new UnsupportedOperationException("TLV integer format not available");
    }
}
