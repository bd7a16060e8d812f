// Stand-in for the Newland SDK's device controller handle (type only).
package com.newland.mtypex;

public interface DeviceController {
}
