// Stand-in for the Newland SDK's device connection parameters (type only).
package com.newland.mtype.conn;

public interface DeviceConnParams {
}
