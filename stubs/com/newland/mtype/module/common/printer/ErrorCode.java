// Stand-in for the Newland printer error code (not in the first commit): only named as PrintListener.onError's parameter type; these are the failures a printer without a device can report.
package com.newland.mtype.module.common.printer;

public enum ErrorCode {
    /** No printer is present. */
    NO_DEVICE,
    /** The print request was malformed (e.g. a missing bitmap). */
    INVALID_REQUEST
}
