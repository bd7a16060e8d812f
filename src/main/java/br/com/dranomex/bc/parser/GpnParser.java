/*
 * Reads a fixed-position command string into the inherited inData map and points the inherited
 * fields at the response descriptors. The constructor slices the input in order: a one-character
 * method, a two-character index, a 32-character key, a two-digit PAN length, the PAN, a one-digit
 * entry count at offset 56, then that many 36-character entries from offset 57.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;
import java.util.Map;

public class GpnParser extends CommandParser {
	// Entradas
	public static final String GPN_METHOD = "GPN_METHOD";
	public static final String GPN_KEYIDX = "";
	public static final String GPN_WKENC = "GPN_WKENC";
	public static final String GPN_PANLEN = "GPN_PANLEN";
	public static final String GPN_PAN = "";
	public static final String GPN_MINx = "";
	public static final String GPN_MAXx = "";
	public static final String GPN_MSGx = "";
	public static final String GPN_ENTRIES = "GPN_ENTRIES";
	
	/**
	 * Campos de Resposta
	 */
	public enum GPN_RESPONSE implements CommandField {
		/**
		 * Sixteen characters, mandatory, padded on the left with "0", since is_padded is true and
		 * is_right_padded is false.
		 */
		GPN_PINBLK("GPN_PINBLK",16,true,true,false,"0"),
		GPN_KSN("",20,true,true,false,"0");

		private final String name;
		private final int len;
		private final boolean mandatory;
		private final boolean is_padded;
		private final String pad_character;
		private final boolean is_right_padded;
		
		/**
		 * The arguments come in the order padded flag, right-padded flag, pad character, which
		 * differs from the field order above.
		 */
		private GPN_RESPONSE(String name, int len, boolean mandatory, boolean ispadded,boolean is_right_padded,String pad_character) { 
			this.name = name; this.len=len;this.mandatory=mandatory;this.is_padded=ispadded;this.pad_character=pad_character;
			this.is_right_padded = is_right_padded;
		}

		@Override
		public int getLen() {
			return len;
		}

		@Override
		public String getName() {
			return name;
		}
		
		@Override
		public String getPaddedCharacter() {
			return pad_character;
		}

		@Override
		public boolean isMandatory() {
			return mandatory;
		}

		@Override
		public boolean isPadded() {
			return is_padded;
		}

		@Override
		public boolean isRightPadded() {
			return is_right_padded;
		}
		
	}
	
	/**
	 * Constrói uma entrada a partir dos dados do comando
	 * @param data dados do comando
	 */
	public GpnParser (String data) {
		inData = new HashMap<String, String>();
		fields = GPN_RESPONSE.values();
		
		inData.put(GPN_METHOD, data.substring(0,1));
		inData.put(GPN_KEYIDX, data.substring(1,3));
		inData.put(GPN_WKENC, data.substring(3,35));
		inData.put(GPN_PANLEN, data.substring(35,37));
		// The end offset comes from the parsed length, so "16" gives substring(37, 53). A
		// non-numeric length throws NumberFormatException.
		inData.put(GPN_PAN, data.substring(37, Integer.parseInt(inData.get(GPN_PANLEN))+37));
		inData.put(GPN_ENTRIES, data.substring(56, 57));
		
		int entries = Integer.parseInt(inData.get(GPN_ENTRIES));
		// Each entry takes 36 characters, split 2+2+32, so entry 1 spans offsets 93 to 129. The
		// input must hold 57 + 36 × entries characters, or substring throws.
		for (int idx=0; idx<entries;idx++){
			inData.put("" + idx + "1", data.substring(57+(idx*36), 59+(idx*36)));
			inData.put("" + idx + "1", data.substring(59+(idx*36), 61+(idx*36)));
			inData.put("" + idx + "1", data.substring(61+(idx*36), 93+(idx*36)));
		}
		
	}
}
