// Stand-in for the Newland SDK's level-2 EMV callbacks with interceptors.
package com.newland.mtype.module.common.emv.level2;

import com.newland.mtype.module.common.emv.EmvControllerListener;

public interface EmvLevel2ControllerExtListener extends EmvControllerListener {
    int accTypeSelect();
    boolean cardHolderCertConfirm(EmvCardholderCertType certType, String certNo);
    int ecSwitch();
    int incTsc();
    boolean isAccountTypeSelectInterceptor();
    boolean isCardHolderCertConfirmInterceptor();
    boolean isEcSwitchInterceptor();
    boolean isLCDMsgInterceptor();
    boolean isLanguageselectInterceptor();
    boolean isTransferSequenceGenerateInterceptor();
    byte[] languageSelect(byte[] languages, int length);
    int lcdMsg(String title, String message, boolean confirm, int waitTime);
}
