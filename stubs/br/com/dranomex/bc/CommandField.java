// Stand-in for the BC table field helper (missing from the first commit): a fixed-position slice of a table record string, with hex/number conversions.
package br.com.dranomex.bc;

import java.nio.charset.StandardCharsets;

public class CommandField {
    /** First character of the field in the record. */
    protected final int offset;
    /** Number of characters of the field. */
    protected final int length;

    public CommandField(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    /** The field's characters: value.substring(offset, offset + length). */
    public String parseStr(String value) {
        return value.substring(offset, offset + length);
    }

    /** The field read as a decimal number (surrounding blanks ignored). */
    public int parseInt(String value) {
        return Integer.parseInt(parseStr(value).trim());
    }

    /**
     * The field's hex digits as bytes. An odd number of digits is a number and gets a leading 0
     * ("076" gives 00 76).
     */
    public byte[] parseByte(String value) {
        return parseByte(value, (length + 1) / 2);
    }

    /**
     * The field's hex digits as exactly {@code size} bytes: shorter values are right-aligned with
     * leading zeros (the BCD amount "00001000" as 6 bytes gives 00 00 00 00 10 00), longer ones
     * keep their last {@code size} bytes.
     */
    public byte[] parseByte(String value, int size) {
        String digits = parseStr(value);
        int want = size * 2;
        if (digits.length() < want) {
            StringBuilder sb = new StringBuilder(want);
            for (int i = digits.length(); i < want; i++) sb.append('0');
            digits = sb.append(digits).toString();
        } else if (digits.length() > want) {
            digits = digits.substring(digits.length() - want);
        }
        return toBytes(digits);
    }

    /** The field's characters as their ASCII bytes (merchant and terminal ids). */
    public byte[] copyToBytes(String value) {
        return parseStr(value).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Hex text to bytes, two digits a byte ("9F37" gives 9F 37). An odd trailing digit is taken
     * as the high nibble of a last byte ("9F375" gives 9F 37 50).
     */
    protected byte[] toBytes(String hex) {
        int n = (hex.length() + 1) / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int hi = digit(hex.charAt(2 * i));
            int lo = 2 * i + 1 < hex.length() ? digit(hex.charAt(2 * i + 1)) : 0;
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    private static int digit(char c) {
        int d = Character.digit(c, 16);
        if (d < 0) throw new NumberFormatException("not a hex digit: '" + c + "'");
        return d;
    }
}
