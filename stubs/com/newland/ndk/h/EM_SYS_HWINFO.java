// Stand-in for the NDK system-information selector (no device here): the two items BC asks for.
package com.newland.ndk.h;

public enum EM_SYS_HWINFO {
    /** Terminal serial number. */
    SYS_HWINFO_GET_POS_USN,
    /** Terminal model / hardware type. */
    SYS_HWINFO_GET_POS_TYPE
}
