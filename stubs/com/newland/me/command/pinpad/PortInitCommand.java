// Stand-in for the Newland SDK's PP60 serial port init command.
package com.newland.me.command.pinpad;

import com.newland.mtype.module.common.externalPin.BaudrateType;
import com.newland.mtype.module.common.externalPin.DataBitType;
import com.newland.mtype.module.common.externalPin.OddEvenCheckType;
import com.newland.mtype.module.common.pin.StopBitType;

public class PortInitCommand {
    public PortInitCommand(BaudrateType baudrate, DataBitType dataBit, OddEvenCheckType check, StopBitType stopBit) {
    }
}
