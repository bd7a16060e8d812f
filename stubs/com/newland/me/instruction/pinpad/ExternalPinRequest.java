// Stand-in for the Newland SDK's PP60 asynchronous PIN entry instruction; its responses come from the device.
package com.newland.me.instruction.pinpad;

import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.request.CancelableRequest;

public class ExternalPinRequest implements CancelableRequest {
    public ExternalPinRequest(WorkingKey wk, KeyManageType keyManageType, AccountInputType accountType, String accountText,
            int intercharTimeout, byte[] keyTypeTagList, boolean resetEnabled, int timeoutSeconds, int modeFlag) {
    }

    /** Nothing was sent to a device, so there is nothing to cancel. */
    @Override
    public void cancel() {
    }

    public abstract static class NotificationResponse implements CommandResponse {
        public abstract int getNotifyType();
    }

    public abstract static class PinInputResponse implements CommandResponse {
        public abstract int getReturnCode();
        public abstract int getPinLength();
        public abstract byte[] getPinBlock();
    }
}
