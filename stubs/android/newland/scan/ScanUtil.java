// Stand-in for the terminal's barcode scanner service (no device here): minimal, for pos.sdk ScanModule; init answers -1 (1 would be success), doScan answers null (no result).
package android.newland.scan;

import android.content.Context;

public class ScanUtil {
    public static final int NO_DEVICE = -1;

    public ScanUtil(Context context) {
    }

    public int init() {
        return NO_DEVICE;
    }

    public int init(int interval, int ledOn, int ledOff, boolean area) {
        return NO_DEVICE;
    }

    /** The scan result ("S..." success, "F..." retry); null: no scanner. */
    public Object doScan() {
        return null;
    }

    public int setModeContinuous(int interval, int mode) {
        return NO_DEVICE;
    }

    public int stopScan() {
        return NO_DEVICE;
    }

    public int relese() {
        return NO_DEVICE;
    }
}
