// Stand-in for the Newland SDK's KSNKeyType enum (constants the code names).
package com.newland.mtype.module.common.pin;

public enum KSNKeyType {
    PLAIN
}
