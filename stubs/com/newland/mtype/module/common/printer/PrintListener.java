// Stand-in for the Newland printer-result listener (not in the first commit): implemented by the app's NewLandPrinter, called by the printer.
package com.newland.mtype.module.common.printer;

public interface PrintListener {
    void onSuccess();

    void onError(ErrorCode errorCode, String message);
}
