// Stand-in for the Newland SDK's PortType enum (constants the code names).
package com.newland.mtype.module.common.serialport;

public enum PortType {
    PINPAD
}
