/*
 * Parses a positional request string into inData and exposes the tags decoded from its trailing
 * section. The data constructor slices fields by offset, doubling embedded byte counts into
 * hex-character spans, and stops early when optional trailing sections are absent. The
 * FNC_RESPONSE entries, stored in fields, describe the response layout by name, width, mandatory
 * flag and padding, and this enum never pads on the right.
 */
package br.com.dranomex.bc.parser;

import java.util.ArrayList;
import java.util.HashMap;

public class FncParser extends CommandParser {

    public static final String FNC_COMMST = "FNC_COMMST";
    public static final String FNC_ISSMODE = "FNC_ISSMODE";
    public static final String FNC_ARC = "FNC_ARC";
    public static final String FNC_ISSDATLEN = "FNC_ISSDATLEN";
    public static final String FNC_ISSDAT = "FNC_ISSDAT";
    public static final String FNC_ACQPRLEN = "FNC_ACQPRLEN";
    public static final String CMD_LEN2 = "CMD_LEN2";
    public static final String FNC_TAGSLEN = "FNC_TAGSLEN";
    public static final String FNC_TAGS = "FNC_TAGS";

    /**
     * Response layout in declaration order: FNC_EMVDAT and FNC_ISR have width 0 and no padding, so
     * their length is not fixed here, while the length fields are left-padded with zeros.
     */
    public enum FNC_RESPONSE implements CommandField {
        FNC_DECISION("FNC_DECISION", 1, true, true, "0"),
        FNC_EMVDTLEN("FNC_EMVDTLEN", 3, true, true, "0"),
        FNC_EMVDAT("FNC_EMVDAT", 0, false),
        FNC_ISRLEN("FNC_ISRLEN", 2, true, true, "0"),
        FNC_ISR("FNC_ISR", 0, false),
        FNC_ACQRDLEN("FNC_ACQRDLEN", 3, true, true, "0");

        private final String name;
        private final int len;
        private final boolean mandatory;
        private final boolean is_padded;
        private final String pad_character;

        FNC_RESPONSE(String name, int len, boolean mandatory) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = false;
            this.pad_character = "";
        }

        FNC_RESPONSE(String name, int len, boolean mandatory, boolean is_padded, String pad_character) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = is_padded;
            this.pad_character = pad_character;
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
            return false;
        }
    }

    /**
     * Filled by BerTLV.getTags. It stays null when no tags are parsed or when the no-argument
     * constructor is used.
     */
    ArrayList requestedTags;

    /**
     * Every request key is mapped to an empty string, so lookups find a value without any parsing.
     */
    public FncParser() {
        super();
        this.inData = new HashMap<String,String>();
        this.fields =  FNC_RESPONSE.values();

        this.inData.put(FNC_COMMST, "");
        this.inData.put(FNC_ISSMODE, "");
        this.inData.put(FNC_ARC, "");
        this.inData.put(FNC_ISSDATLEN, "");
        this.inData.put(FNC_ISSDAT, "");
        this.inData.put(FNC_ACQPRLEN, "");
        this.inData.put(CMD_LEN2, "");
        this.inData.put(FNC_TAGSLEN, "");
        this.inData.put(FNC_TAGS, "");
    }

    /**
     * A non-numeric count throws NumberFormatException, and data shorter than an offset it reaches
     * throws StringIndexOutOfBoundsException.
     */
    public FncParser(String data) {
        super();
        this.inData = new HashMap<String,String>();
        this.fields =  FNC_RESPONSE.values();

        // Both single-digit fields must be numeric
        Integer.parseInt(data.substring(0, 1));
        inData.put(FNC_COMMST, data.substring(0, 1));
        Integer.parseInt(data.substring(1, 2));
        inData.put(FNC_ISSMODE, data.substring(1, 2));
        inData.put(FNC_ARC, data.substring(2, 4));
        inData.put(FNC_ISSDATLEN, data.substring(4, 7));

        // Reads Issuer Discretionary Data
        int issDatLen = Integer.parseInt(data.substring(4, 7));
        // Each byte is two hex characters, so 003 spans 6 characters, at offsets 7 to 13.
        issDatLen*=2;
        int idx = 7;
        // True only for a nonzero length, so no empty FNC_ISSDAT entry is stored.
        if(idx != (idx+issDatLen))
            inData.put(FNC_ISSDAT, data.substring(idx, idx+issDatLen));

        // Reads the acquirer proprietary length and the tags length, if present
        if((idx+issDatLen) >= data.length()) return;
        inData.put(FNC_ACQPRLEN, data.substring(idx+issDatLen, idx+issDatLen+3));
        inData.put(CMD_LEN2, data.substring(idx+issDatLen+3, idx+issDatLen+3+3));

        // Reads requested tags
        int tagslen = Integer.parseInt(data.substring(idx+issDatLen+3, idx+issDatLen+3+3));
        tagslen*=2;
        // A zero count returns before FNC_TAGS is set, leaving requestedTags null.
        if(tagslen == 0) return;
        inData.put(FNC_TAGS, data.substring(idx+issDatLen+6, idx+issDatLen+6+tagslen));
        this.requestedTags = BerTLV.getTags(data.substring(idx+issDatLen+6, idx+issDatLen+6+tagslen));
    }

    public ArrayList<BerTLV.TAG> getRequestedTags(){
        return this.requestedTags;
    }
}
