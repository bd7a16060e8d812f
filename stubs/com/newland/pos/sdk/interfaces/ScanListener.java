// Stand-in for the POS SDK scanner listener (not in the first commit): the callbacks ScanModule makes.
package com.newland.pos.sdk.interfaces;

public interface ScanListener {
    void onScanSucess();

    void onScanCancel();
}
