// Stand-in for the Newland SDK's device directory handle over a device channel.
package com.newland.me.cmd.file;

import com.newland.mtype.module.common.fileio.DeviceFileDirector;
import com.newland.mtypex.conn.DeviceChannel;

public class DeviceFileDirectorImpl implements DeviceFileDirector {
    public DeviceFileDirectorImpl(DeviceChannel channel, String path) {
    }
}
