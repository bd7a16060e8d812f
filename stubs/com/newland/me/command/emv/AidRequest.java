// Stand-in for the Newland SDK's EMV AID table request; its responses come from the device.
package com.newland.me.command.emv;

import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtypex.command.CommandResponse;
import java.util.List;

public class AidRequest {
    private AidRequest() {
    }

    public static AidRequest add(AIDConfig aid) {
        return new AidRequest();
    }

    public static AidRequest addRaw(byte[] aid) {
        return new AidRequest();
    }

    public static AidRequest clearAll() {
        return new AidRequest();
    }

    public static AidRequest delete(byte[] aid) {
        return new AidRequest();
    }

    public static AidRequest fetchAll() {
        return new AidRequest();
    }

    public static AidRequest fetch(byte[] aid) {
        return new AidRequest();
    }

    public abstract static class AidResponse implements CommandResponse {
        public abstract List<AIDConfig> getAidList();
        public abstract AIDConfig getAid();
    }
}
