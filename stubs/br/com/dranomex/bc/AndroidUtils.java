// Stand-in for the BC Android helper (missing from the first commit): total size of the data partition.
package br.com.dranomex.bc;

import android.os.Environment;
import android.os.StatFs;

public final class AndroidUtils {
    private AndroidUtils() {
    }

    /** Total size of the data partition in whole GB, rounded up (e.g. "32GB"); "" when it cannot be read. */
    public static String getMaxStorage() {
        try {
            long total = new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
            long gb = (total + (1L << 30) - 1) >> 30;
            return gb + "GB";
        } catch (Throwable e) {
            return "";
        }
    }
}
