// Stand-in for the POS SDK byte helper (missing from the first commit): hex, BCD and big-endian conversions.
package com.newland.pos.sdk.util;

import java.nio.charset.StandardCharsets;

public final class BytesUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private BytesUtils() {
    }

    /** Upper-case hex of all bytes; "" for null. */
    public static String bytesToHex(byte[] data) {
        return data == null ? "" : bytesToHex(data, data.length);
    }

    /** Upper-case hex of the first {@code len} bytes (fewer if the array is shorter); "" for null. */
    public static String bytesToHex(byte[] data, int len) {
        if (data == null) return "";
        int n = Math.max(0, Math.min(len, data.length));
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** Two upper-case hex digits. */
    public static String byteToHex(byte b) {
        return "" + HEX[(b >> 4) & 0x0F] + HEX[b & 0x0F];
    }

    /**
     * Hex text to bytes ("9F26" gives 9F 26); an odd count gets a leading 0 ("123" gives 01 23).
     * null gives null; a non-hex character throws IllegalArgumentException.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) return null;
        if ((hex.length() & 1) != 0) hex = "0" + hex;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Same as {@link #hexStringToBytes(String)}. */
    public static byte[] hexToBytes(String hex) {
        return hexStringToBytes(hex);
    }

    /** The digits of packed BCD bytes as text (each nibble one character, 0-9 then A-F). */
    public static String bcdToString(byte[] bcd) {
        return bytesToHex(bcd);
    }

    /** One packed BCD byte as a number: 0x42 gives 42. */
    public static int bcdToInt(byte b) {
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    /**
     * Packed BCD bytes as a number: 00 00 00 01 23 45 gives 12345. Nibbles above 9 (F padding)
     * are skipped; null gives 0.
     */
    public static long bcdBytesToLong(byte[] bcd) {
        long v = 0;
        if (bcd == null) return 0;
        for (byte b : bcd) {
            int hi = (b >> 4) & 0x0F;
            int lo = b & 0x0F;
            if (hi <= 9) v = v * 10 + hi;
            if (lo <= 9) v = v * 10 + lo;
        }
        return v;
    }

    /** Big-endian unsigned value of {@code len} bytes from {@code offset}: 90 00 gives 36864. */
    public static int bytesToInt(byte[] data, int offset, int len) {
        int v = 0;
        for (int i = offset; i < offset + len; i++) {
            v = (v << 8) | (data[i] & 0xFF);
        }
        return v;
    }

    /**
     * True when both arrays hold at least {@code len} bytes and the first {@code len} are equal.
     * null or a shorter array gives false.
     */
    public static boolean compareBytes(byte[] a, byte[] b, int len) {
        if (a == null || b == null || a.length < len || b.length < len) return false;
        for (int i = 0; i < len; i++) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    /** The text's bytes (ISO-8859-1, one byte a character); null gives null. */
    public static byte[] getBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Bytes as text (ISO-8859-1), up to the first 0 byte as in a C string; null gives "". */
    public static String getString(byte[] data) {
        if (data == null) return "";
        int n = 0;
        while (n < data.length && data[n] != 0) n++;
        return new String(data, 0, n, StandardCharsets.ISO_8859_1);
    }
}
