// Stand-in for the Newland SDK's device invocation exception.
package com.newland.mtype;

public class DeviceInvokeException extends RuntimeException {
    public DeviceInvokeException(String msg) {
        super(msg);
    }
}
