// Stand-in for the BC application callbacks (missing from the first commit): messages BC asks the app to show.
package br.com.dranomex.bc;

public interface Callbacks {
    /** code is a BC.BC_* value (e.g. BC_PROCESSING, BC_NOTIFY); message may be "". */
    void onShowMessage(int code, String message);
}
