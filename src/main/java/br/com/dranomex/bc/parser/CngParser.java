package br.com.dranomex.bc.parser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Input: EMV data length (2 decimal digits) followed by the EMV data
 * (twice the length in hex digits).
 */
public class CngParser extends CommandParser {
    public static final String CNG_EMVDTLEN = "CNG_EMVDTLEN";
    public static final String CNG_EMVDAT = "CNG_EMVDAT";

    public ArrayList<BerTLV.TAG> requestedTags;

    public CngParser(String command) {
        inData = new HashMap<>();
        inData.put("CNG_EMVDTLEN", command.substring(0, 2));
        // The length is decimal bytes: "10" takes 20 hex digits starting at index 2.
        inData.put("CNG_EMVDAT", command.substring(2, 2 + Integer.parseInt((String) inData.get("CNG_EMVDTLEN")) * 2));
        // The same slice is parsed as complete TLV items, so every item needs a length and a
        // value.
        requestedTags = BerTLV.getTagValue(command.substring(2, 2 + Integer.parseInt((String) inData.get("CNG_EMVDTLEN")) * 2));
    }
}
