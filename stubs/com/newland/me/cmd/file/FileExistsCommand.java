// Stand-in for the Newland SDK's device file exists command; its response comes from the device.
package com.newland.me.cmd.file;

import com.newland.mtypex.command.CommandResponse;

public class FileExistsCommand {
    public FileExistsCommand(String name) {
    }

    public abstract static class FileExistsResponse implements CommandResponse {
        public abstract boolean exists();
    }
}
