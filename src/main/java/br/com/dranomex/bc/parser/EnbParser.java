/*
 * Cuts the command into four fixed slices: method (1), key index (2), ENB_WKENC (32) and ENB_INPUT
 * (16). It needs at least 51 characters, or substring throws.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;

public class EnbParser extends CommandParser {
    public static final String ENB_METHOD = "ENB_METHOD";
    public static final String ENB_KEYIDX = "ENB_KEYIDX";
    public static final String ENB_WKENC = "ENB_WKENC";
    public static final String ENB_INPUT = "ENB_INPUT";

    public EnbParser(String command) {
        inData = new HashMap<>();
        inData.put("ENB_METHOD", command.substring(0, 1));
        inData.put("ENB_KEYIDX", command.substring(1, 3));
        inData.put("ENB_WKENC", command.substring(3, 35));
        inData.put("ENB_INPUT", command.substring(35, 51));
    }
}
