// Stand-in for the Newland SDK's PP60 pass-through request; its response comes from the device.
package com.newland.me.command.externalpin;

import com.newland.mtypex.command.CommandResponse;

public class UniversalTransmissionRequest {
    public UniversalTransmissionRequest(int messageId, int timeoutMillis, byte[] message) {
    }

    public abstract static class Response implements CommandResponse {
        public abstract int getResultCode();
        public abstract byte[] getResultData();
    }
}
