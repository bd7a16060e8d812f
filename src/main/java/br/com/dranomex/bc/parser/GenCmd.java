/*
 * Parses a thirteen-character command string into inData by fixed offsets, covering an acquirer
 * code, an input length, a command code and four G02K3 sub-fields. GEN_RESPONSE gives the response
 * layout: a three-digit zero-padded output length followed by the variable-width G02K3_KEYST.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;

public class GenCmd extends CommandParser {

    public static final String GEN_ACQ = "GEN_ACQ";
    public static final String GEN_INLEN = "GEN_INLEN";
    public static final String GEN_CMD = "GEN_CMD";

    /**
     * Sub-fields that follow GEN_CMD, at offsets 7, 8, 9-11 and 11-13.
     */
    public static final String G02K3_KEYTYPE = "G02K3_KEYTYPE";
    public static final String G02K3_KEYUSE = "G02K3_KEYUSE";
    public static final String G02K3_IDXINI = "G02K3_IDXINI";
    public static final String G02K3_IDXEND = "G02K3_IDXEND";

    public enum GEN_RESPONSE implements CommandField {
        GEN_OUTLEN("GEN_OUTLEN",3, true, true, false, "0"),
        /**
         * Has width 0 and no padding, so its length is not fixed here, yet it is still marked
         * mandatory.
         */
        G02K3_KEYST("G02K3_KEYST", 0, true);

        private final String name;
        private final int len;
        private final boolean mandatory;
        private final boolean is_padded;
        private final String pad_character;
        private final boolean is_right_padded;

        /**
         * Used for unpadded entries: the pad character is empty and the pad side is left.
         */
        GEN_RESPONSE(String name, int len, boolean mandatory) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = false;
            this.pad_character = "";
            this.is_right_padded = false;
        }

        GEN_RESPONSE(String name, int len, boolean mandatory, boolean is_padded, boolean is_right_padded, String pad_character) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = is_padded;
            this.pad_character = pad_character;
            this.is_right_padded = is_right_padded;
        }

        @Override
        public int getLen() {
            return this.len;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getPaddedCharacter() {
            return this.pad_character;
        }

        @Override
        public boolean isMandatory() {
            return this.mandatory;
        }

        @Override
        public boolean isPadded() {
            return this.is_padded;
        }

        @Override
        public boolean isRightPadded() {
            return this.is_right_padded;
        }
    }

    /**
     * Needs at least 13 characters, or substring throws StringIndexOutOfBoundsException.
     * Characters past 13 are ignored, and GEN_INLEN is stored as text and never parsed.
     */
    public GenCmd(String data) {
        this.inData = new HashMap<String,String>();
        this.fields =  GEN_RESPONSE.values();

        // Offsets are acquirer 0-2, input length 2-5 and command 5-7.
        this.inData.put(this.GEN_ACQ, data.substring(0,2));
        this.inData.put(this.GEN_INLEN, data.substring(2,5));
        this.inData.put(this.GEN_CMD, data.substring(5,7));
        this.inData.put(this.G02K3_KEYTYPE, data.substring(7,8));
        this.inData.put(this.G02K3_KEYUSE, data.substring(8,9));
        this.inData.put(this.G02K3_IDXINI, data.substring(9,11));
        this.inData.put(this.G02K3_IDXEND, data.substring(11,13));
    }
}
