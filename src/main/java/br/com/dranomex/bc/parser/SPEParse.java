/*
 * Turns an SPE command string into a map from parameter names to raw values. parse takes the
 * three-character command ID, then reads blocks, each a three-digit decimal length followed by
 * that many characters of tags. parseTags walks a block's tags, each a two-hex-digit tag number, a
 * two-hex-digit value length and the value, and names them through the static tagNames table.
 * Entries from all blocks land in one map, so a repeated name keeps the last value.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;
import java.util.Map;

/*
	Parser de Comando SPE
	
	Parâmetros:
		<COMANDO> ::= <CMD_ID> + <BLOCOS> ;
                --(CMD_ID)    Identificador do comando        (3 caracteres)

        <BLOCOS>  ::= <BLOCO> [+ <BLOCOS>] ;
        <BLOCO>   ::= <LLL> + <TAGS> ;
                --(LLL)       Tamanho das tags em decimal     (3 dígitos)
        
        <TAGS>    ::= <TAG> [+ <TAGS>] ;
        <TAG>     ::= <TT> + <SS> + <VALUE> ;
                --(TT)        Etiqueta do parâmetro em hexadecimal (2 dígitos)
                --(SS)        Tamanho do valor em hexadecimal      (2 dígitos)
                --(VALUE)     Conteúdo variável
*/

public class SPEParse {
	
	public static final String SPE_IDLIST = "SPE_IDLIST";
	public static final String SPE_MTHDPIN = "SPE_MTHDPIN";
	public static final String SPE_MTHDDAT = "SPE_MTHDDAT";
	public static final String SPE_TAGLIST = "SPE_TAGLIST";
	public static final String SPE_ARC = "";
	public static final String SPE_CEXOPT = "SPE_CEXOPT";
	public static final String SPE_FCXOPT = "";
	public static final String SPE_GCXOPT = "";
	public static final String SPE_MNUOPT = "";
	public static final String SPE_TRACKS = "SPE_TRACKS";
	public static final String SPE_OPNDIG = "SPE_OPNDIG";
	public static final String SPE_EMVDATA = "";
	public static final String SPE_WKENC = "SPE_WKENC";
	public static final String SPE_GOXOPT = "";
	public static final String SPE_TIMEOUT = "SPE_TIMEOUT";
	public static final String SPE_MINDIG = "SPE_MINDIG";
	public static final String SPE_MAXDIG = "SPE_MAXDIG";
	public static final String SPE_DATAIN = "SPE_DATAIN";
	public static final String SPE_ACQREF = "SPE_ACQREF";
	public static final String SPE_APPTYPE = "SPE_APPTYPE";
	public static final String SPE_AIDLIST = "SPE_AIDLIST";
	public static final String SPE_AMOUNT = "SPE_AMOUNT";
	public static final String SPE_CASHBACK = "SPE_CASHBACK";
	public static final String SPE_TRNDATE = "SPE_TRNDATE";
	public static final String SPE_TRNTIME = "SPE_TRNTIME";
	public static final String SPE_TRMPAR = "SPE_TRMPAR";
	public static final String SPE_IVCBC = "";
	public static final String SPE_KEYIDX = "";
	public static final String SPE_MSGIDX = "";
	public static final String SPE_DSPMSG = "";
	public static final String SPE_MFNAME = "SPE_MFNAME";
	public static final String SPE_MFINFO = "SPE_MFINFO";
	
	/**
	 * Raw map from tag number (boxed Integer) to parameter name. Tags 5 and 29 both map to
	 * SPE_ARC, and tags 9 and 28 both map to SPE_EMVDATA, so either tag fills the same entry.
	 */
	final static Map tagNames = new HashMap();
	static {
		tagNames.put(1,SPE_IDLIST );
		tagNames.put(2,SPE_MTHDPIN );
		tagNames.put(3,SPE_MTHDDAT );
		tagNames.put(4,SPE_TAGLIST );
		tagNames.put(5,SPE_ARC);
		tagNames.put(6,SPE_CEXOPT );
		tagNames.put(7,SPE_TRACKS  );
		tagNames.put(8,SPE_OPNDIG  );
		tagNames.put(9,SPE_EMVDATA );
		tagNames.put(10,SPE_WKENC );
		tagNames.put(11,SPE_GOXOPT  );
		tagNames.put(12,SPE_TIMEOUT  );
		tagNames.put(13,SPE_MINDIG  );
		tagNames.put(14,SPE_MAXDIG  );
		tagNames.put(15,SPE_DATAIN );
		tagNames.put(16,SPE_ACQREF  );
		tagNames.put(17,SPE_APPTYPE );
		tagNames.put(18,SPE_AIDLIST );
		tagNames.put(19,SPE_AMOUNT  );
		tagNames.put(20,SPE_CASHBACK  );
		tagNames.put(21,SPE_TRNDATE  );
		tagNames.put(22,SPE_TRNTIME );
		tagNames.put(23,SPE_IVCBC );
		tagNames.put(24,SPE_KEYIDX  );
		tagNames.put(25,SPE_MSGIDX  );
		tagNames.put(26,SPE_TRMPAR  );
		tagNames.put(27,SPE_DSPMSG );
		tagNames.put(28,SPE_EMVDATA);
		tagNames.put(29,SPE_ARC );
		tagNames.put(30,SPE_MFNAME  );
		tagNames.put(31,SPE_MFINFO  );
		tagNames.put(32,SPE_FCXOPT  );
	}
	
	/**
	 * Loops until the block is consumed. A tag number absent from tagNames yields a null name,
	 * which HashMap accepts as a key.
	 */
	static Map parseTags(String input) {
		Map<String, String> result = new HashMap<String, String>();
		int lastPos = 0;
		while (lastPos < input.length()) {
			// Both header fields are hexadecimal, so "0A20" means tag 10 (SPE_WKENC) with a
			// 32-character value.
			int tagPos = Integer.parseInt(input.substring(lastPos, lastPos + 2), 16);
			int len = Integer.parseInt(input.substring(lastPos + 2, lastPos + 4), 16);
			lastPos += 4;
			String tagName = (String)tagNames.get(tagPos);
			// Java evaluates arguments left to right, so the start uses the old lastPos and the
			// end uses the advanced one, which leaves lastPos at the next tag. A length running
			// past the block end throws StringIndexOutOfBoundsException.
			result.put(tagName, input.substring(lastPos, (lastPos+=len)));
		}
		return result;
	}
	
	public static Map<String, String> parse (String data) {
		Map<String, String> result = new HashMap<String, String>();

		result.put("CMD_ID", data.substring(0, 3));
		
		int lastPos = 3;
		
		while (lastPos < data.length()) {
			// The block length is decimal, unlike the hex tag headers. Example: "SPE0080104ABCD"
			// gives CMD_ID "SPE", len 8, block "0104ABCD", then tag 1 with length 4, so SPE_IDLIST
			// = "ABCD".
			int len = Integer.parseInt(data.substring(lastPos, (lastPos += 3)));
			result.putAll(parseTags(data.substring(lastPos,(lastPos += len))));
		}
		
		return result;
	}
}
