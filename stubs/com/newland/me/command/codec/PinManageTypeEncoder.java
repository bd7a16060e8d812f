// Stand-in for the Newland SDK's key-management-type encoder; its wire format is not known here.
package com.newland.me.command.codec;

import com.newland.mtype.module.common.pin.KeyManageType;

public class PinManageTypeEncoder {
    public byte[] encode(KeyManageType type) {
        throw new UnsupportedOperationException("key management type format not available");
    }
}
