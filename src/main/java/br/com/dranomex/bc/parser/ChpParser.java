/*
 * Reads the fixed-position CHP command fields into inData and declares the reply as a zero-padded
 * three-digit length followed by the reply data.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;

/**
 * Input: slot (1), operation (1); for operation "2" also the command
 * length (3) and the command (twice the length in hex digits).
 */
public class ChpParser extends CommandParser {
    public static final String CHP_SLOT = "CHP_SLOT";
    public static final String CHP_OPER = "CHP_OPER";
    public static final String CHP_CMDLEN = "CHP_CMDLEN";
    public static final String CHP_CMD = "CHP_CMD";
    public static final String CHP_PINMSG = "CHP_PINMSG";
    public static final String CHP_PINFMT = "CHP_PINFMT";

    /**
     * CHP_RSPLEN is mandatory, so generateResponse emits "000" when it is absent and left-pads a
     * value such as "12" to "012". CHP_RSP has length 0, so it is appended unpadded, or left out
     * when absent.
     */
    public enum CHP_RESPONSE implements CommandField {
        CHP_RSPLEN("CHP_RSPLEN", 3, true, true, false, "0"),
        CHP_RSP("CHP_RSP", 0, false);
        private final String name;
        private final int len;
        private final boolean mandatory;
        private final boolean is_padded;
        private final boolean is_right_padded;
        private final String pad_character;

        CHP_RESPONSE(String name, int len, boolean mandatory, boolean is_padded, boolean is_right_padded, String pad_character) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = is_padded;
            this.pad_character = pad_character;
            this.is_right_padded = is_right_padded;
        }

        /**
         * An empty pad character makes generateResponse skip padding for fields built here.
         */
        CHP_RESPONSE(String name, int len, boolean mandatory) {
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

    public ChpParser(String command) {
        inData = new HashMap<>();
        fields = CHP_RESPONSE.values();
        inData.put("CHP_SLOT", command.substring(0, 1));
        inData.put("CHP_OPER", command.substring(1, 2));
        // Other operations carry only slot and operation, and the later positions are not read for
        // them.
        if (inData.get("CHP_OPER").equals("2"))
        {
            inData.put("CHP_CMDLEN", command.substring(2, 5));
            // The length is read as decimal and counts bytes, so for "12005…" the command is the
            // 10 characters from index 5. A shorter string throws StringIndexOutOfBoundsException.
            inData.put("CHP_CMD", command.substring(5, 5 + Integer.parseInt((String) inData.get("CHP_CMDLEN")) * 2));
        }
    }

}
