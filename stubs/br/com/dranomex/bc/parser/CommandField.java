// Stand-in for the BC parser field description (missing from the first commit): the contract every *_RESPONSE enum implements.
package br.com.dranomex.bc.parser;

public interface CommandField {
    /** Fixed length of the field in characters; 0 means variable (appended as supplied). */
    int getLen();

    /** Key of the field in the parser's in/out maps. */
    String getName();

    /** Pad character as a one-character string, or "" for none. */
    String getPaddedCharacter();

    boolean isMandatory();

    boolean isPadded();

    boolean isRightPadded();
}
