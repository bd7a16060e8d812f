/*
 * Parses a positional request into inData and decodes requested tag lists from it. A fixed
 * 86-character header comes first. It is followed by a three-digit acquirer data length counted in
 * characters, the acquirer data, a first tag list and an optional second tag list. Each tag list
 * is prefixed by a three-digit byte count that is doubled into hex characters. Tags from both
 * lists are collected into one requestedTags list, first list first, while GOC_RESPONSE gives the
 * response layout.
 */
package br.com.dranomex.bc.parser;

import java.util.ArrayList;
import java.util.HashMap;

public class GocParser extends CommandParser {

    public static final String GOC_AMOUNT = "GOC_AMOUNT";
    public static final String GOC_CASHBACK = "GOC_CASHBACK";
    public static final String GOC_EXCLIST = "GOC_EXCLIST";
    public static final String GOC_CONNECT = "GOC_CONNECT";
    public static final String GOC_RUF1 = "GOC_RUF1";
    public static final String GOC_METHOD = "GOC_METHOD";
    public static final String GOC_KEYIDX = "GOC_KEYIDX";
    public static final String GOC_WKENC = "GOC_WKENC";
    public static final String GOC_RISKMAN = "GOC_RISKMAN";
    public static final String GOC_FLRLIMIT = "GOC_FLRLIMIT";
    public static final String GOC_TPBRS = "GOC_TPBRS";
    public static final String GOC_TVBRS = "GOC_TVBRS";
    public static final String GOC_MTPBRS = "GOC_MTPBRS";
    public static final String GOC_ACQPRLEN = "GOC_ACQPRLEN";
    public static final String GOC_ACQPR = "GOC_ACQPR";
    public static final String GOC_TAGS1LEN = "GOC_TAGS1LEN";
    public static final String GOC_TAGS1 = "GOC_TAGS1";
    public static final String GOC_TAGS2LEN = "GOC_TAGS2LEN";
    public static final String GOC_TAGS2 = "GOC_TAGS2";

    public static final String CMD_LEN2 = "CMD_LEN2";
    public static final String CMD_LEN3 = "CMD_LEN3";

    /**
     * Response layout. GOC_DECISION and GOC_PINOFF pad with 1 rather than 0, and GOC_EMVDAT has
     * width 0 with no padding.
     */
    public enum GOC_RESPONSE implements CommandField {
        GOC_DECISION("GOC_DECISION",1, true, true, false, "1"),
        GOC_SIGNAT("GOC_SIGNAT", 1, true, true, false, "0"),
        GOC_PINOFF("GOC_PINOFF", 1, true, true, false, "1"),
        GOC_ERRPINOFF("GOC_ERRPINOFF", 1, true, true, false, "0"),
        GOC_PBLOCKED("GOC_PBLOCKED", 1, true, true, false, "0"),
        GOC_PINONL("GOC_PINONL", 1, true, true, false, "0"),
        GOC_PINBLK("GOC_PINBLK", 16,true, true, false, "0"),
        GOC_KSN("GOC_KSN", 20,true, true, false, "0"),
        GOC_EMVDTLEN("GOC_EMVDTLEN", 3,true, true, false, "0"),
        GOC_EMVDAT("GOC_EMVDAT", 0, false),
        GOC_ACQRDLEN("GOC_ACQRDLEN", 3,true, true, false, "0");


        private final String name;
        private final int len;
        private final boolean mandatory;
        private final boolean is_padded;
        private final String pad_character;
        private final boolean is_right_padded;

        GOC_RESPONSE(String name, int len, boolean mandatory) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = false;
            this.pad_character = "";
            this.is_right_padded = false;
        }

        GOC_RESPONSE(String name, int len, boolean mandatory, boolean is_padded, boolean is_right_padded, String pad_character) {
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
     * Built from GOC_TAGS1 and extended with GOC_TAGS2 when that list is present.
     */
    ArrayList requestedTags;

    /**
     * The header needs at least 86 characters, and the first tag count and list are always read.
     * Data too short for an offset it reaches throws StringIndexOutOfBoundsException, and a
     * non-numeric length throws NumberFormatException.
     */
    public GocParser(String data, String kernel){
        this.inData = new HashMap<String,String>();
        this.fields = GOC_RESPONSE.values();

        // The header offsets are: amounts at 0-12 and 12-24, single characters at 24 through 28,
        // key index at 28-30, a 32-character block at 30-62, then 62, 63-71, 71-73, 73-81 and
        // 81-83, and the acquirer length at 83-86.
        inData.put(GocParser.GOC_AMOUNT, data.substring(0, 12));
        inData.put(GocParser.GOC_CASHBACK, data.substring(12, 24));
        inData.put(GocParser.GOC_EXCLIST, data.substring(24, 25));
        inData.put(GocParser.GOC_CONNECT, data.substring(25, 26));
        inData.put(GocParser.GOC_RUF1, data.substring(26, 27));
        inData.put(GocParser.GOC_METHOD, data.substring(27, 28));
        inData.put(GocParser.GOC_KEYIDX, data.substring(28, 30));
        inData.put(GocParser.GOC_WKENC, data.substring(30, 62));
        inData.put(GocParser.GOC_RISKMAN, data.substring(62, 63));
        inData.put(GocParser.GOC_FLRLIMIT, data.substring(63, 71));
        inData.put(GocParser.GOC_TPBRS, data.substring(71, 73));
        inData.put(GocParser.GOC_TVBRS, data.substring(73, 81));
        inData.put(GocParser.GOC_MTPBRS, data.substring(81, 83));
        inData.put(GocParser.GOC_ACQPRLEN, data.substring(83, 86));

        // Reads acquirer proprietary data and requested tags
        int acqpr_len = Integer.parseInt(data.substring(83, 86));
        int found_data_idx = 86+acqpr_len;
        // A zero length stores no GOC_ACQPR entry.
        if(86 != found_data_idx)
            inData.put(GocParser.GOC_ACQPR, data.substring(86, found_data_idx));
        // Skips the three-digit first tag count, so found_data_idx becomes the start of the first
        // tag list.
        found_data_idx+=3;

        inData.put(GocParser.GOC_TAGS1LEN, data.substring(86+acqpr_len, 89+acqpr_len));
        int tags1_len = Integer.parseInt(data.substring(86+acqpr_len, 89+acqpr_len));
        // Continuing the example, a count of 002 becomes 4 characters. GOC_TAGS1 then spans 93-97,
        // and the second count sits at 97-100.
        tags1_len *= 2;
        int tags1 = found_data_idx + tags1_len;
        inData.put(GocParser.GOC_TAGS1, data.substring(found_data_idx, tags1));
        this.requestedTags = BerTLV.getTags(inData.get(GocParser.GOC_TAGS1));
        found_data_idx = tags1+3;

        // Parsing continues only if data extends past the second count's three digits. In the
        // example, data of 100 characters or fewer ends here with just the first list.
        if(found_data_idx >= data.length()) return;
        inData.put(GocParser.GOC_TAGS2LEN, data.substring(tags1, found_data_idx));
        int tags2_len = Integer.parseInt(data.substring(tags1, found_data_idx));
        tags2_len *= 2;
        // A zero second count stores GOC_TAGS2LEN but no GOC_TAGS2.
        if(tags2_len == 0) return;
        int tags2 = found_data_idx + tags2_len;
        inData.put(GocParser.GOC_TAGS2, data.substring(found_data_idx, tags2));
        this.requestedTags.addAll(BerTLV.getTags(inData.get(GocParser.GOC_TAGS2)));
    }

    public ArrayList<BerTLV.TAG> getRequestedTags(){
        return this.requestedTags;
    }
}
