// Stand-in for the Newland SDK's level-2 EMV callbacks for an external card reader.
package com.newland.mtype.module.common.emv.level2;

import com.newland.mtype.module.common.emv.EmvTransController;

public interface EmvExtCardReaderListener extends EmvLevel2ControllerExtListener {
    boolean isExtCardReaderInterceptor();
    void onRequestIccComm(EmvTransController controller, int cardType, byte[] cmd);
    boolean onRequestPowerOff(int cardType);
    boolean onRequestPowerOn(int cardType);
}
