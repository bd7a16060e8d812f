// Stand-in for the Newland SDK's online PIN configuration.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.WorkingKey;

public interface OnlinePinConfig {
    WorkingKey getWorkingKey();
    KeyManageType getPinManageType();
    int getInputMaxLen();
    int getTimeout();
    String getDisplayContent();
    byte[] getPinPadding();
    boolean isEnterEnabled();
}
