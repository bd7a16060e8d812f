// Stand-in for the Newland SDK's external PIN pad serial port settings.
package com.newland.me.module.pinpad;

import com.newland.mtype.module.common.externalPin.BaudrateType;
import com.newland.mtype.module.common.externalPin.DataBitType;
import com.newland.mtype.module.common.externalPin.ExternalPinpadType;
import com.newland.mtype.module.common.externalPin.OddEvenCheckType;
import com.newland.mtype.module.common.pin.StopBitType;

public class PinpadPortConfig {
    public PinpadPortConfig(int portType, ExternalPinpadType pinpadType, BaudrateType baudrate, DataBitType dataBit,
            OddEvenCheckType oddEvenCheck, StopBitType stopBit) {
    }
}
