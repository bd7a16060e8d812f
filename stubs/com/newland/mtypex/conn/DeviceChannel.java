// Stand-in for the Newland SDK's raw device command channel.
package com.newland.mtypex.conn;

import com.newland.mtypex.command.CommandResponse;

public interface DeviceChannel {
    CommandResponse execute(Object command);
}
