// Stand-in for the Newland SDK's PP60 blocking PIN entry request; its responses come from the device.
package com.newland.me.command.externalpin;

import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.request.CancelableRequest;

public class ExternalPinRequest implements CancelableRequest {
    public ExternalPinRequest(WorkingKey wk, KeyManageType keyManageType, AccountInputType accountInputType, String cardNo,
            int amount, byte[] cardData, boolean fullScreen, int timeoutSeconds, int keyLength) {
    }

    /** Nothing was sent to a device, so there is nothing to cancel. */
    @Override
    public void cancel() {
    }

    public abstract static class NotificationResponse implements CommandResponse {
    }

    public abstract static class PinInputResponse implements CommandResponse {
        public abstract int getResponseCode();
        public abstract byte[] getEncryptedPin();
        public abstract byte[] getKsn();
    }
}
