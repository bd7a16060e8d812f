/*
 * Reads four one-character flags from the start of the command into inData and declares a reply of
 * up to ten fixed-width fields.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;

public class CkeParser extends CommandParser {
    public static final String CKE_KEY = "CKE_KEY";
    public static final String CKE_MAG = "CKE_MAG";
    public static final String CKE_ICC = "CKE_ICC";
    public static final String CKE_CTLS = "CKE_CTLS";

    /**
     * The widths add up to 229 characters when every field is present. Only CKE_EVENT is
     * mandatory, and when absent it becomes a single space. Each track length is left-padded with
     * "0" and each track right-padded with spaces, so a 20-character CKE_TRK2 gains 17 spaces. The
     * length fields are not derived from the tracks; the caller supplies them.
     */
    public enum CKE_RESPONSE implements CommandField {
        CKE_EVENT("CKE_EVENT", 1, true),
        CKE_KEYCODE("CKE_KEYCODE", 2, false),
        CKE_TRK1LEN("CKE_TRK1LEN", 2, false, true, false, "0"),
        CKE_TRK1("CKE_TRK1", 76, false, true, true, " "),
        CKE_TRK2LEN("CKE_TRK2LEN", 2, false, true, false, "0"),
        CKE_TRK2("CKE_TRK2", 37, false, true, true, " "),
        CKE_TRK3LEN("CKE_TRK3LEN", 3, false, true, false, "0"),
        CKE_TRK3("CKE_TRK3", 104, false, true, true, " "),
        CKE_ICCSTAT("CKE_ICCSTAT", 1, false),
        CKE_CTLSSTAT("CKE_CTLSSTAT", 1, false);
        private final String name;
        private final int len;
        private final boolean mandatory;
        private final boolean is_padded;
        private final boolean is_right_padded;
        private final String pad_character;

        CKE_RESPONSE(String name, int len, boolean mandatory, boolean is_padded, boolean is_right_padded, String pad_character) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = is_padded;
            this.pad_character = pad_character;
            this.is_right_padded = is_right_padded;
        }

        /**
         * Fields built here have no pad character, so their value is emitted exactly as given,
         * whatever its length.
         */
        CKE_RESPONSE(String name, int len, boolean mandatory) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = false;
            this.pad_character = "";
            this.is_right_padded = false;
        }

        public int getLen() {
            return this.len;
        }

        public String getName() {
            return name;
        }

        public String getPaddedCharacter() {
            return pad_character;
        }

        public boolean isMandatory() {
            return mandatory;
        }

        public boolean isPadded() {
            return is_padded;
        }

        public boolean isRightPadded() {
            return is_right_padded;
        }
    }

    /**
     * The command needs at least four characters, otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public CkeParser(String command) {
        inData = new HashMap<>();
        fields = CKE_RESPONSE.values();
        inData.put("CKE_KEY", command.substring(0, 1));
        inData.put("CKE_MAG", command.substring(1, 2));
        inData.put("CKE_ICC", command.substring(2, 3));
        inData.put("CKE_CTLS", command.substring(3, 4));
    }


}
