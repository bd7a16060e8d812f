// Stand-in for the Newland SDK's ExternalPinpadType enum (constants the code names).
package com.newland.mtype.module.common.externalPin;

public enum ExternalPinpadType {
    PP60, SP10, SP100_OVERSEAS
}
