// Stand-in for the terminal's native MPOS command library (no device here): nothing is loaded; every call answers NO_DEVICE (-1).
package com.newland.intelligent.jni;

public class JniCmdInterface {
    public static final int NO_DEVICE = -1;

    public JniCmdInterface() {
    }

    public int jniMposLibCmd(byte[] command, int commandLen, byte[] response, int[] responseLen) {
        return NO_DEVICE;
    }

    public int jniMposLibCmdCancel(int type) {
        return NO_DEVICE;
    }
}
