/*
 * Reads a two-digit byte count, takes twice that many hex characters after it as the tag section,
 * and decodes them with BerTLV.getTags. For example, 03 takes characters 2 to 8.
 */
package br.com.dranomex.bc.parser;

import java.util.ArrayList;
import java.util.HashMap;

public class GpmParser extends CommandParser {

    public static final String GPM_TAGSLEN = "GPM_TAGSLEN";
    public static final String GPM_TAGS = "GPM_TAGS";

    ArrayList requestedTags;

    public GpmParser(String data) {
        super();
        this.inData = new HashMap<String,String>();
        inData.put(GpmParser.GPM_TAGSLEN, data.substring(0, 2));

        int len = Integer.parseInt(inData.get(GpmParser.GPM_TAGSLEN));
        len *= 2;

        inData.put(GpmParser.GPM_TAGS, data.substring(0+2, len+2));

        this.requestedTags = BerTLV.getTags(inData.get(GpmParser.GPM_TAGS));
    }

    public ArrayList<BerTLV.TAG> getRequestedTags(){
        return this.requestedTags;
    }
}
