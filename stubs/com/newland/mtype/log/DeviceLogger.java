// Stand-in for the Newland device logger interface (not in the first commit): the calls the SDK trees make on it.
package com.newland.mtype.log;

public interface DeviceLogger {
    boolean isDebugEnabled();

    void debug(String msg);

    void info(String msg);

    void error(String msg);

    void error(String msg, Throwable t);
}
