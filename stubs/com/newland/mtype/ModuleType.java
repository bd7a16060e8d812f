// Stand-in for the Newland SDK's module type enum (constants the code names).
package com.newland.mtype;

public enum ModuleType {
    COMMON_EMV, COMMON_QPBOC, COMMON_RFCARDREADER, COMMON_BUZZER, EXTERNAL_PININPUT
}
