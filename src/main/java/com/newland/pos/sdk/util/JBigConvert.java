/*
 * Loads the jbigconvert native library when the class loads and forwards file-path conversion
 * calls to it.
 */
package com.newland.pos.sdk.util;

public class JBigConvert {
    static {
        System.loadLibrary("jbigconvert");
    }
    static native void convert(String inputfile,String outputfile);
    public static void convertToJBIG(String inputfile,String outputfile){
        convert(inputfile,outputfile);
    }
}
