// Stand-in for the POS SDK EMV error-text helper (not in the first commit): the kernel's error-code table is not available here, so the text names the code only.
package com.newland.pos.sdk.emv;

public final class EmvErrorCodeHelper {
    private EmvErrorCodeHelper() {
    }

    /** A message for a kernel error code, e.g. "EMV error -1". */
    public static String getEmvErrorCode(int code) {
        return "EMV error " + code;
    }
}
