// Stand-in for the Newland SDK's hex dump helper.
package com.newland.mtype.util;

public final class Dump {
    private Dump() {
    }

    /** Bytes as upper-case hex pairs separated by spaces. */
    public static String getHexDump(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
