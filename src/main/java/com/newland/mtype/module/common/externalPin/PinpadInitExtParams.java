/*
 * Settings for initializing a pinpad: the port type, baud rate, whether to auto-match, and whether
 * to restructure commands. By default the port is PINPAD at 115200 bps with auto-match on. The
 * two-argument constructor turns auto-match off and fixes the port and rate, while the boolean
 * constructor keeps the defaults.
 */
package com.newland.mtype.module.common.externalPin;

import androidx.annotation.NonNull;

import com.newland.mtype.module.common.serialport.PortType;

public class PinpadInitExtParams {
    private PortType portType = PortType.PINPAD;
    private BaudrateType baudrate = BaudrateType.BPS115200;
    private boolean autoMatch  = true;
    /**
     * Starts as true under both constructors and is changed only through setRestructureCommand.
     */
    private boolean isRestructureCommand = true;

    public PinpadInitExtParams(@NonNull PortType portType, @NonNull BaudrateType baudrate){
        // Supplying an explicit port and baud rate always turns auto-match off.
        this.autoMatch = false;
        this.portType = portType;
        this.baudrate = baudrate;
    }

    public PinpadInitExtParams(boolean autoMatch){
        // This keeps the default PINPAD port and 115200 rate, even when autoMatch is false.
        this.autoMatch = autoMatch;
    }

    public BaudrateType getBaudrate() {
        return baudrate;
    }

    public PortType getPortType() {
        return portType;
    }

    public boolean isAutoMatch() {
        return autoMatch;
    }

    public boolean isRestructureCommand() {
        return isRestructureCommand;
    }

    public void setRestructureCommand(boolean restructureCommand) {
        isRestructureCommand = restructureCommand;
    }
}
