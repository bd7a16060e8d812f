// Stand-in for the Newland SDK's external contactless card module.
package com.newland.mtype.module.common.externalrfcard;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.externalPin.BaudrateType;
import com.newland.mtype.module.common.externalPin.DataBitType;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.externalPin.OddEvenCheckType;
import com.newland.mtype.module.common.pin.StopBitType;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtype.module.common.rfcard.RFKeyMode;
import com.newland.mtype.module.common.rfcard.RFResult;

public interface ExternalRFCard extends Module {
    RFResult powerOn(RFCardType[] rfCardTypes, byte[] timeout);
    boolean powerOn(byte[] timeout);
    boolean powerOff();
    byte[] communicate(byte[] apdu);
    void authenticateByExtendKey(RFKeyMode keyMode, byte[] keyID, int blockNum, byte[] serialnr);
    void authenticateByLoadedKey(RFKeyMode keyMode, byte[] serialnr, int blockNum);
    void decrementOperation(int blockNo, byte[] value);
    void incrementOperation(int blockNo, byte[] value);
    byte[] getCardATS();
    byte[] getVersion();
    boolean isRfcardExist();
    void loadKey(RFKeyMode keyMode, int blockNum);
    void storeKey(RFKeyMode keyMode, int blockNum, byte[] key);
    byte[] readDataBlock(int blockNo);
    void writeDataBlock(int blockNo, byte[] value);
    void reset();
    boolean pinPadPortInit(BaudrateType baudrate, DataBitType dataBit, OddEvenCheckType oddEvenCheck, StopBitType stopBit);
    void setPinpadType(ExternalPinpadType type, int portType);
}
