// Stand-in for the Newland SDK's device storage space command; its response comes from the device.
package com.newland.me.cmd.file;

import com.newland.mtypex.command.CommandResponse;

public class SpaceInfoCommand {
    public abstract static class SpaceInfoResponse implements CommandResponse {
        public abstract int getTotalSpace();
        public abstract int getUsedSpace();
    }
}
