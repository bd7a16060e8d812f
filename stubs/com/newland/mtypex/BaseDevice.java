// Stand-in for the Newland SDK's base device that owns modules.
package com.newland.mtypex;

import com.newland.mtype.Device;

public interface BaseDevice extends Device {
}
