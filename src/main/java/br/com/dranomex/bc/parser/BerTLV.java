/*
 * Splits a hex string of BER-TLV data into TAG objects in input order. getTagValue reads tag,
 * one-byte length and value, while getTags reads tag identifiers only, with no lengths between
 * them. Bad hex throws NumberFormatException, and a truncated string throws
 * StringIndexOutOfBoundsException.
 */
package br.com.dranomex.bc.parser;

import com.newland.pos.sdk.util.BytesUtils;

import java.util.ArrayList;

public class BerTLV {
    public static class TAG {
        public int id;
        public byte[] value;

        public TAG(int i) {
            id = i;
        }

        public TAG(int i, byte[] v) {
            id = i;
            value = v;
        }
    }

    public static ArrayList<TAG> getTagValue(String data) {
        ArrayList<TAG> tags = new ArrayList<>();
        int i = 0;
        while (i < data.length()) {
            int index;
            // When the low five bits are all set, the tag is multi-byte, and a second byte with
            // bit 0x80 set adds a third. For "9F02", 0x9F & 0x1F is 0x1F, so the id becomes
            // 0x9F02.
            if ((Integer.parseInt(data.substring(i, i + 2), 16) & 0x1f) == 0x1f) {
                index = Integer.parseInt(data.substring(i, i + 2), 16) << 8;
                index += Integer.parseInt(data.substring(i + 2, i + 4), 16);
                if ((Integer.parseInt(data.substring(i + 2, i + 4), 16) & 0x80) == 0x80) {
                    index <<= 8;
                    index += Integer.parseInt(data.substring(i + 4, i + 6), 16);
                    i += 6;
                } else {
                    i += 4;
                }
            } else {
                index = Integer.parseInt(data.substring(i, i + 2), 16);
                i += 2;
            }

            // Only one length byte is read; it counts bytes and is doubled to get hex digits.
            // "9F0206..." gives 6, so the value is 12 digits long.
            int length = Integer.parseInt(data.substring(i, i + 2), 16) * 2;
            TAG tag = new TAG(index);
            tag.value = BytesUtils.hexStringToBytes(data.substring(i + 2, i + 2 + length));
            tags.add(tag);
            i += (2 + length);
        }
        return tags;
    }

    public static ArrayList<TAG> getTags(String data) {
        ArrayList<TAG> tags = new ArrayList<>();
        int i = 0;
        while (i < data.length()) {
            int index;
            // Here at most two tag bytes are read.
            if ((Integer.parseInt(data.substring(i, i + 2), 16) & 0x1f) == 0x1f) {
                index = Integer.parseInt(data.substring(i, i + 2), 16) << 8;
                index += Integer.parseInt(data.substring(i + 2, i + 4), 16);
                i += 2;
            } else {
                index = Integer.parseInt(data.substring(i, i + 2), 16);
            }
            i += 2;

            TAG tag = new TAG(index);
            tags.add(tag);
        }
        return tags;
    }
}
