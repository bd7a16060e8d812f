// Stand-in for the POS SDK TLV helper (missing from the first commit): BER-TLV parsing into EmvTLV and packing.
package com.newland.pos.sdk.util;

import com.newland.pos.sdk.emv.EmvTLV;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class TLVUtils {
    private TLVUtils() {
    }

    /**
     * Splits BER-TLV bytes into their top-level elements (constructed values are not opened).
     * Tags are read as big-endian ints (9F 06 gives 0x9F06); lengths in short form or 81/82/83/84
     * long form. Padding bytes 00 and FF between elements are skipped. A truncated element ends
     * the list. null gives an empty array.
     */
    public static EmvTLV[] getTLVList(byte[] data) {
        List<EmvTLV> list = new ArrayList<>();
        if (data == null) return new EmvTLV[0];
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b == 0x00 || b == 0xFF) {
                i++;
                continue;
            }
            int tag = b;
            i++;
            if ((b & 0x1F) == 0x1F) {
                while (i < data.length) {
                    int nb = data[i++] & 0xFF;
                    tag = (tag << 8) | nb;
                    if ((nb & 0x80) == 0) break;
                }
            }
            if (i >= data.length) break;
            int len = data[i++] & 0xFF;
            if ((len & 0x80) != 0) {
                int n = len & 0x7F;
                if (n == 0 || n > 4 || i + n > data.length) break;
                len = 0;
                for (int k = 0; k < n; k++) len = (len << 8) | (data[i++] & 0xFF);
            }
            if (len < 0 || i + len > data.length) break;
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;
            EmvTLV tlv = new EmvTLV();
            tlv.setTag(tag);
            tlv.setLen(len);
            tlv.setValue(value);
            list.add(tlv);
        }
        return list.toArray(new EmvTLV[0]);
    }

    /** Value of the first element with this tag, or null (also for a null list). */
    public static byte[] getValueFromTLVlist(int tag, EmvTLV[] list) {
        if (list == null) return null;
        for (EmvTLV tlv : list) {
            if (tlv != null && tlv.getTag() == tag) return tlv.getValue();
        }
        return null;
    }

    public static PackTLV newPackTLV() {
        return new PackTLV();
    }

    /** Builds BER-TLV bytes element by element. */
    public static class PackTLV {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /** Adds tag (written in its minimal big-endian bytes), length, value (null counts as empty). */
        public PackTLV append(int tag, byte[] value) {
            byte[] v = value == null ? new byte[0] : value;
            boolean started = false;
            for (int shift = 24; shift >= 0; shift -= 8) {
                int b = (tag >>> shift) & 0xFF;
                if (b != 0 || started || shift == 0) {
                    out.write(b);
                    started = true;
                }
            }
            int len = v.length;
            if (len < 0x80) {
                out.write(len);
            } else if (len <= 0xFF) {
                out.write(0x81);
                out.write(len);
            } else if (len <= 0xFFFF) {
                out.write(0x82);
                out.write(len >> 8);
                out.write(len);
            } else {
                out.write(0x83);
                out.write(len >> 16);
                out.write(len >> 8);
                out.write(len);
            }
            out.write(v, 0, v.length);
            return this;
        }

        /** Everything appended so far. */
        public byte[] pack() {
            return out.toByteArray();
        }
    }
}
