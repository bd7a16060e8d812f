// Stand-in for the Newland SDK's EMV transaction controller.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.emv.level3.EmvLevel3Params;
import java.math.BigDecimal;
import java.util.Set;

public interface EmvTransController {
    void selectApplication(byte[] aid);
    void sendAmtInputResult(BigDecimal amount);
    void sendIccResult(byte[] data);
    void transferConfirm(boolean confirmed);
    void startEmv(int transType, int processCode, BigDecimal amount, BigDecimal otherAmount, boolean isNeedPin, boolean forceOnline);
    void startEmvLevel3(EmvLevel3Params params);
    void writeIcc(int indexOfIcc, byte[] data);
    void writeIccWithLength(int indexOfIcc, byte[] data, int len);
    byte[] readIcc(int indexOfIcc);
    EmvCardInfo getCardInfo(Set<Integer> tags);
    EmvTransInfo getTransferInfo(Set<Integer> tags);
}
