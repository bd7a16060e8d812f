// Stand-in for the Newland SDK's EMV CA public key table request; its responses come from the device.
package com.newland.me.command.emv;

import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtypex.command.CommandResponse;
import java.util.List;

public class CaKeyRequest {
    private CaKeyRequest() {
    }

    public static CaKeyRequest add(byte[] rid, CAPublicKey key) {
        return new CaKeyRequest();
    }

    public static CaKeyRequest addRaw(byte[] key) {
        return new CaKeyRequest();
    }

    public static CaKeyRequest clearByRid(byte[] rid) {
        return new CaKeyRequest();
    }

    public static CaKeyRequest delete(byte[] rid, int index) {
        return new CaKeyRequest();
    }

    public static CaKeyRequest fetchAll() {
        return new CaKeyRequest();
    }

    public static CaKeyRequest fetch(byte[] rid, int index) {
        return new CaKeyRequest();
    }

    public abstract static class CaKeyResponse implements CommandResponse {
        public abstract List<CAPublicKey> getKeyList();
        public abstract CAPublicKey getKey();
    }
}
