/*
 * Builds a fixed-width information response from values already placed in outData.
 * generateResponse first pads each present field to the width given by GIN_RESPONSE and writes the
 * padded text back into outData. It then concatenates one of two field sets chosen by the model
 * code. The constructor only prepares inData and the field table, so outData must be populated
 * before generateResponse is called.
 */
package br.com.dranomex.bc.parser;

import com.newland.pos.sdk.util.StringUtils;

import java.util.HashMap;

public class GinParser extends CommandParser {

    /**
     * Every entry is optional and padded. All pad with spaces except GIN_RUF2, which pads with
     * zeros, and only GIN_MNAME, GIN_MODEL and GIN_MANVER pad on the right.
     */
    public enum GIN_RESPONSE implements CommandField {
        GIN_MNAME ("GIN_MNAME", 20, false, true, true, " "),
        GIN_MODEL ("GIN_MODEL", 19, false, true, true, " "),
        GIN_CTLSSUP ("GIN_CTLSSUP", 1, false, true, false, " "),
        GIN_SOVER ("GIN_SOVER", 20, false, true, false, " "),
        GIN_SPECVER ("GIN_SPECVER", 4, false, true, false, " "),
        GIN_MANVER ("GIN_MANVER", 16, false, true, true, " "),
        GIN_SERNUM ("GIN_SERNUM", 20, false, true, false, " "),
        GIN_ACQNAM ("GIN_ACQNAM", 20, false, true, false, " "),
        GIN_KRNLVER ("GIN_KRNLVER", 12, false, true, false, " "),
        GIN_APPVERS ("GIN_APPVERS", 12 + 1, false, true, false, " "),
        GIN_CTLSVER ("GIN_CTLSVER", 4, false, true, false, " "),
        GIN_MCTLSVER ("GIN_MCTLSVER", 3, false, true, false, " "),
        GIN_VCTLSVER ("GIN_VCTLSVER", 3, false, true, false, " "),
        GIN_DUKPT ("GIN_DUKPT", 1, false, true, false, " "),
        GIN_ACQNAME ("GIN_ACQNAME", 20, false, true, false, " "),
        GIN_ACQPROP ("GIN_ACQPROP", 7, false, true, false, " "),
        GIN_RUF1 ("GIN_RUF1", 3, false, true, false, " "),
        GIN_RUF2 ("GIN_RUF2", 2, false, true, false, "0"),
        GIN_RUF3 ("GIN_RUF3", 20, false, true, false, " ");

        private final String name;
        private final int len;
        private final boolean mandatory;
        private final boolean is_padded;
        private final String pad_character;
        private final boolean is_right_padded;

        GIN_RESPONSE(String name, int len, boolean mandatory) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = false;
            this.pad_character = "";
            this.is_right_padded = false;
        }

        GIN_RESPONSE(String name, int len, boolean mandatory, boolean is_padded, boolean is_right_padded, String pad_character) {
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

    public GinParser(){
        this.inData = new HashMap<String, String>();
        this.fields = GIN_RESPONSE.values();
    }

    /**
     * The padded values replace the originals in outData and remain there after the call.
     */
    public String generateResponse(String model){
        for(CommandField field : fields){
            // Fields absent from outData are skipped, as are width-0 fields, which have no width
            // to pad to.
            if(this.outData.containsKey(field.getName())) {
                if (field.getLen() == 0)
                    continue;
            }else continue;

            try {
                // Only the first character of the pad string is used. An empty pad string leaves
                // the value as it is.
                if (field.getPaddedCharacter().length() > 0) {
                    String new_value;
                    if (field.isRightPadded())
                        new_value = StringUtils.padEnd(this.outData.get(field.getName()), field.getLen(), field.getPaddedCharacter().charAt(0));
                    else
                        new_value = StringUtils.padStart(this.outData.get(field.getName()), field.getLen(), field.getPaddedCharacter().charAt(0));

                    this.outData.put(field.getName(), new_value);
                }
            }catch (Exception ex){}
        }

        // A null model throws NullPointerException from the String switch.
        switch (model){
            // Identification block. With every field at full width it is 20+19+1+20+4+16+20 = 100
            // characters, and a key missing from outData appears as the text null.
            case "00":
                return  this.outData.get(GIN_RESPONSE.GIN_MNAME.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_MODEL.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_CTLSSUP.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_SOVER.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_SPECVER.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_MANVER.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_SERNUM.getName());
            // Models 01, 02, 03 and any unlisted code all fall through to the acquirer block,
            // which is 20+13+7+2 = 42 characters when every field is at full width.
            case "01":
            case "02":
            case "03":
            default:
                return this.outData.get(GIN_RESPONSE.GIN_ACQNAM.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_APPVERS.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_ACQPROP.getName()) +
                        this.outData.get(GIN_RESPONSE.GIN_RUF2.getName());
        }
    }
}
