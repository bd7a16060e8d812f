// Stand-in for the Newland SDK's device timeout exception.
package com.newland.mtype;

public class ProcessTimeoutException extends RuntimeException {
    public ProcessTimeoutException(String msg) {
        super(msg);
    }
}
