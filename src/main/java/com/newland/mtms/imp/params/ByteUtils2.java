/*
 * Decodes byte arrays to strings in a named charset, with a GBK shortcut, and reads a two-byte
 * big-endian short from a buffer.
 */
package com.newland.mtms.imp.params;

import java.nio.charset.Charset;

public class ByteUtils2 {

    public static String decodeGbk(byte[] bytes) {
        return decode(bytes, "GBK");
    }

    public static String decode(byte[] bytes, String encodingName) {
        return new String(bytes, Charset.forName(encodingName));
    }

    public static short readBigEndianShort(byte[] buffer) {
        int offset = 0;
        int rt_short;

        // Only buffer[0] and buffer[1] are read, so {0x01, 0x02} gives 0x0102 = 258.
        rt_short = (int) ((buffer[offset] << 8) & 0xff00);
        rt_short |= ((int) (buffer[offset + 1] & 0xff));

        return (short) rt_short;
    }
}
