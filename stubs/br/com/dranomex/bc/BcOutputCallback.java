// Stand-in for the BC asynchronous-result callback (missing from the first commit).
package br.com.dranomex.bc;

public interface BcOutputCallback {
    void onResult(BCResponse response);
}
