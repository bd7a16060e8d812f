// Stand-in for the Newland SDK's BaudrateType enum (constants the code names).
package com.newland.mtype.module.common.externalPin;

public enum BaudrateType {
    BPS115200
}
