// Stand-in for the Newland SDK's device event marker type.
package com.newland.mtype.event;

public interface DeviceEvent {
}
