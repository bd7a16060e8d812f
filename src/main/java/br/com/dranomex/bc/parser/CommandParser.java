/*
 * Base for the command parsers. A subclass fills inData from the command and sets fields to its
 * reply layout, and callers store reply values by field name. generateResponse joins those values
 * in the layout's order into one string and also keeps them in outData.
 */
package br.com.dranomex.bc.parser;

import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class CommandParser {
    protected CommandField[] fields;
    protected Map<String, String> inData;
    protected Map<String, String> outData;
    public static final String CMD_ID = "CMD_ID";
    public static final String CMD_LEN1 = "CMD_LEN1";
    public static final String RSP_ID = "RSP_ID";
    public static final String RSP_STAT = "RSP_STAT";
    public static final String RSP_LEN1 = "RSP_LEN1";

    public String generateResponse() {
        if (outData == null) outData = new HashMap<>();
        return generateResponse(outData);
    }

    /**
     * Fields are visited in enum order. A present field with nonzero length and a pad character is
     * padded and written back into the passed map. A missing mandatory field becomes len copies of
     * its pad character, or spaces when unpadded. A missing optional field is skipped.
     */
    public String generateResponse(Map<String, String> outData) {
        String resposta = "";
        for (CommandField c : fields) {
            if (outData.containsKey(c.getName())) {
                // field exist on command output zones
                if (c.getLen() != 0) {
                    // fixed length element
                    try {
                        if (c.getPaddedCharacter().length() > 0) { // is it padded ?
                            if (c.isRightPadded()) {
                                outData.put(c.getName(), StringUtils.padEnd(outData.get(c.getName()), c.getLen(), c.getPaddedCharacter().charAt(0)));
                            } else {
                                outData.put(c.getName(), StringUtils.padStart(outData.get(c.getName()), c.getLen(), c.getPaddedCharacter().charAt(0)));
                            }
                        }
                    } catch (Exception e) {
                        // A padding failure is only printed, and the unpadded value is still
                        // appended.
                        e.printStackTrace();
                    }
                }
                resposta = resposta + outData.get(c.getName());
            } else if (c.isMandatory()) {
                // generate a default blank field
                String paddedCharacter = (c.isPadded()) ? c.getPaddedCharacter() : " ";
                outData.put(c.getName(), StringUtils.repeat(paddedCharacter, c.getLen()));
                resposta = resposta + outData.get(c.getName());
            }
        }
        // The no-argument overload passes this.outData itself, so in that case putAll merges the
        // map into itself.
        if (this.outData == null) this.outData = new HashMap<>();
        this.outData.putAll(outData);
        LoggerUtils.d("generateResponse " + resposta);
        return resposta;
    }

    public void addToResponse(Map<String, String> outData) {
        if (this.outData == null) this.outData = new HashMap<>();
        this.outData.putAll(outData);
    }

    public Map<String, String> getInData() {
        return inData;
    }

    public Map<String, String> getOutData() {
        return outData;
    }
}
