// Stand-in for the Newland SDK's device connection handle (type only).
package com.newland.mtypex;

public interface DeviceConnection {
}
