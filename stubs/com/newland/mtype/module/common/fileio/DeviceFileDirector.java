// Stand-in for the Newland SDK's device file directory handle (type only).
package com.newland.mtype.module.common.fileio;

public interface DeviceFileDirector {
}
