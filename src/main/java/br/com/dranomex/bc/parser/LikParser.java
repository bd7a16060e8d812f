/*
 * Splits a fixed-layout command into inData: a one-character method, a two-character index, a
 * one-character key use, a 20-character KSN and a 32-character IPK. Input shorter than 56
 * characters throws StringIndexOutOfBoundsException.
 */
package br.com.dranomex.bc.parser;

import java.util.HashMap;

public class LikParser extends CommandParser {
	public static final String LIK_METHOD = "LIK_METHOD";
	public static final String LIK_KEYIDX = "";
	public static final String LIK_KEYUSE = "LIK_KEYUSE";
	public static final String LIK_KSN = "";
	public static final String LIK_IPK = "";

	public LikParser(String data) {
		super();
		inData = new HashMap<String,String>();
		inData.put(LIK_METHOD, data.substring(0,1));
		inData.put(LIK_KEYIDX, data.substring(1,3));
		inData.put(LIK_KEYUSE, data.substring(3,4));
		inData.put(LIK_KSN, data.substring(4,24));
		inData.put(LIK_IPK, data.substring(24,56));		
	}
}
