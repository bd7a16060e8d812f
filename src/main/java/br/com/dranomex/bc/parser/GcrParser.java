/*
 * Slices a positional request string into inData: fixed-width header fields, a two-digit
 * application count, that many four-character application ids, and then two optional trailing
 * fields whose absence is tolerated. GCR_RESPONSE lists the response fields with width, mandatory
 * flag, pad character and pad side. The track, PAN, label and cardholder-name fields are
 * right-padded with spaces, and most numeric fields are left-padded with zeros.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;

public class GcrParser extends CommandParser {

    public static final String GCR_ACQIDXREQ = "GCR_ACQIDXREQ";
    public static final String GCR_APPTYPREQ = "GCR_APPTYPREQ";
    public static final String GCR_AMOUNT = "GCR_AMOUNT";
    public static final String GCR_DATE = "GCR_DATE";
    public static final String GCR_TIME = "GCR_TIME";
    public static final String GCR_TABVER = "GCR_TABVER";
    public static final String GCR_QTDAPP = "GCR_QTDAPP";
    public static final String GCR_IDAPP = "GCR_IDAPP";
    public static final String GCR_CTLSON = "GCR_CTLSON";
    public static final String GCR_TRNTYPE = "GCR_TRNTYPE";

    /**
     * The header sits at fixed offsets 0-2, 2-4, 4-16, 16-22, 22-28 and 28-38, with the count at
     * 38-40. Fewer than 40 characters throws StringIndexOutOfBoundsException, and a non-numeric
     * count throws NumberFormatException.
     */
    public GcrParser(String data){
        this.inData = new HashMap<String,String>();
        this.fields =  GCR_RESPONSE.values();

        this.inData.put(this.GCR_ACQIDXREQ, data.substring(0,2));
        this.inData.put(this.GCR_APPTYPREQ, data.substring(2,4));
        this.inData.put(this.GCR_AMOUNT, data.substring(4,16));
        this.inData.put(this.GCR_DATE, data.substring(16,22));
        this.inData.put(this.GCR_TIME, data.substring(22,28));
        this.inData.put(this.GCR_TABVER, data.substring(28,38));
        int qtdapp  = Integer.parseInt(data.substring(38, 40));
        this.inData.put(this.GCR_QTDAPP, data.substring(38, 40));
        if(qtdapp>0){
            for(int i=0; i<qtdapp; i++){
                // Each id gets its own numbered key, GCR_IDAPP1, GCR_IDAPP2 and so on. A count of
                // 02 reads ids at 40-44 and 44-48.
                int index = 40 + i * 4;
                this.inData.put(this.GCR_IDAPP + (i+1), data.substring(index, index+4));
            }
        }

        // Points just past the last id: 48 for a count of 02, or 40 when the count is zero.
        int index = 40 + qtdapp * 4;

        // Both trailing fields are optional. If the string ends at index, neither key is stored.
        // With exactly one extra character only GCR_CTLSON is stored, because the exception from
        // the second substring is swallowed after the first put.
        try {
            this.inData.put(this.GCR_CTLSON, data.substring(index, index + 1));
            this.inData.put(this.GCR_TRNTYPE, data.substring(index + 1, index + 3));
        }catch (Exception e){

        }
    }

    /**
     * Response layout in output order. GCR_CARDEXP and GCR_EXTNUM use the short constructor, so
     * they have fixed widths but no padding. GCR_ACQRD has width 0 and is optional.
     */
    public enum GCR_RESPONSE implements CommandField {
        GCR_CARDTYPE("GCR_CARDTYPE",2,true, true, false, "0"),
        /**
         * Pads with the character 2 rather than 0.
         */
        GCR_STATCHIP ("GCR_STATCHIP", 1, true, true, false, "2"),
        GCR_APPTYPE("GCR_APPTYPE", 2, true, true, false, "0"),
        GCR_ACQIDX("GCR_ACQIDX", 2, true, true, false, "0"),
        GCR_RECIDX("GCR_RECIDX", 2, true, true, false, "0"),
        GCR_TRK1LEN("GCR_TRK1LEN", 2, true, true, false, "0"),
        GCR_TRK1("GCR_TRK1", 76, true, true, true, " "),
        GCR_TRK2LEN("GCR_TRK2LEN", 2, true, true, false, "0"),
        GCR_TRK2("GCR_TRK2", 37, true, true, true, " "),
        GCR_TRK3LEN("GCR_TRK3LEN", 3, true, true, false, "0"),
        GCR_TRK3("GCR_TRK3", 104, true, true, true, " "),
        GCR_PANLEN("GCR_PANLEN", 2, true, true, false, "0"),
        GCR_PAN("GCR_PAN", 19, true, true, true, " "),
        GCR_PANSEQNO("GCR_PANSEQNO", 2, true, true, false, "0"),
        GCR_APPLABEL("GCR_APPLABEL", 16, true, true, true," "),
        GCR_SRVCODE("GCR_SRVCODE", 3,true, true, false, "0"),
        GCR_CHNAME("GCR_CHNAME", 26,true, true, true, " "),
        GCR_CARDEXP("GCR_CARDEXP", 6,true),
        GCR_EXTNUMLEN("GCR_EXTNUMLEN", 2,true, true, false, "0"),
        GCR_EXTNUM("GCR_EXTNUM", 19,true),
        GCR_BALANCE("GCR_BALANCE", 8,true, true, false, "0"),
        GCR_ISSCNTRY("GCR_ISSCNTRY", 3,true, true, false, "0"),
        GCR_ACQRDLEN("GCR_ACQRDLEN", 3,true, true, false, "0"),
        GCR_ACQRD("GCR_ACQRD", 0, false);

        private final String name;
        private final int len;
        private final boolean mandatory;
        private final boolean is_padded;
        private final String pad_character;
        private final boolean is_right_padded;

        GCR_RESPONSE(String name, int len, boolean mandatory) {
            this.name = name;
            this.len = len;
            this.mandatory = mandatory;
            this.is_padded = false;
            this.pad_character = "";
            this.is_right_padded = false;
        }

        GCR_RESPONSE(String name, int len, boolean mandatory, boolean is_padded, boolean is_right_padded, String pad_character) {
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
}
