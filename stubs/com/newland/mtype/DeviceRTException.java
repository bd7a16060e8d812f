// Stand-in for the Newland SDK's runtime device exception (error code + message).
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
    public DeviceRTException(int code, String msg) {
        super(code + ": " + msg);
    }

    public DeviceRTException(int code, String msg, Throwable cause) {
        super(code + ": " + msg, cause);
    }
}
