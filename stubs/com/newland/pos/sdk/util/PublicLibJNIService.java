// Stand-in for the terminal's native public library (no device here): nothing is loaded; every call answers NO_DEVICE (-1) and fills nothing, the version is "".
package com.newland.pos.sdk.util;

/**
 * Every method here returns at once without touching its arguments, while the terminal library's
 * calls fill their output arrays (dataOut, macOut, track1 to track3, status, atr, responseLen,
 * responseOut, the serial and version buffers); here none of them is written, so a caller that
 * reads them after the -1 sees only what it put there itself.
 */
public final class PublicLibJNIService {
    /** Answer of every call: there is no device. */
    public static final int NO_DEVICE = -1;

    private PublicLibJNIService() {
    }

    public static int jnides(int keyType, byte[] dataIn, byte[] dataOut) {
        return NO_DEVICE;
    }

    public static int jnides3(int keyType, byte[] dataIn, byte[] dataOut) {
        return NO_DEVICE;
    }

    public static int jniundes(int keyType, byte[] dataIn, byte[] dataOut) {
        return NO_DEVICE;
    }

    public static int jniundes3(int keyType, byte[] dataIn, byte[] dataOut) {
        return NO_DEVICE;
    }

    public static int jnicalcmac(int macType, byte[] dataIn, int dataLen, byte[] macOut) {
        return NO_DEVICE;
    }

    public static int jniinitkey(int index) {
        return NO_DEVICE;
    }

    public static int jniloadworkkey(int keyType, byte[] key, int keyLen, byte[] checkValue) {
        return NO_DEVICE;
    }

    public static int jniloadmainkey(int index, byte[] key, int keyLen) {
        return NO_DEVICE;
    }

    public static int jniupdatemainkey(int oldIndex, int newIndex, byte[] key, int keyLen) {
        return NO_DEVICE;
    }

    public static int jnisetcurrentmainkeyindex(int index) {
        return NO_DEVICE;
    }

    public static int jniledturnon(int color, int cycleTimes, int onTime, int offTime) {
        return NO_DEVICE;
    }

    public static int jniledturnoff(int color, int cycleTimes, int onTime, int offTime) {
        return NO_DEVICE;
    }

    public static int jniledflick(int color, int cycleTimes, int onTime, int offTime) {
        return NO_DEVICE;
    }

    public static int jnigetSN(byte[] out) {
        return NO_DEVICE;
    }

    public static int jnigetBOARDVER(byte[] out) {
        return NO_DEVICE;
    }

    public static int jnigetBIOSVER(byte[] out) {
        return NO_DEVICE;
    }

    public static int jnireadcard(int inputMode, int timeoutS, int clssMark, byte[] track1, byte[] track2, byte[] track3, int[] status) {
        return NO_DEVICE;
    }

    public static int jnistopreadcard() {
        return NO_DEVICE;
    }

    public static int jnigetcardstatus() {
        return NO_DEVICE;
    }

    public static int jnicardpowerup(byte[] atr, int[] status) {
        return NO_DEVICE;
    }

    public static int jnicardrw(int commandCode, int commandLen, byte[] commandIn, int[] responseLen, byte[] responseOut) {
        return NO_DEVICE;
    }

    public static int jnicardpowerdown() {
        return NO_DEVICE;
    }

    public static int jniprnsetmode(int mode) {
        return NO_DEVICE;
    }

    public static int jniprnsetformat(int x, int y, int width) {
        return NO_DEVICE;
    }

    public static int jniprnsetfont(int size, int ascii) {
        return NO_DEVICE;
    }

    public static int jniprnstring(byte[] text) {
        return NO_DEVICE;
    }

    public static int jniprintPNG(byte[] png) {
        return NO_DEVICE;
    }

    public static int jniprintPNGoffset(int xOffset, byte[] png) {
        return NO_DEVICE;
    }

    public static int jniprintBMP(byte[] bmp) {
        return NO_DEVICE;
    }

    public static int jniprintBMPoffset(int xOffset, byte[] bmp) {
        return NO_DEVICE;
    }

    public static int jnigetprintstatus() {
        return NO_DEVICE;
    }

    public static int jniprintinit() {
        return NO_DEVICE;
    }

    public static int jniprintscript(byte[] script, int len) {
        return NO_DEVICE;
    }

    public static String jnigetPUBJNIVER() {
        return "";
    }
}
