// Stand-in for the Newland SDK's device file module.
package com.newland.mtype.module.common.fileio;

import com.newland.mtype.Module;
import java.nio.channels.FileChannel;

public interface DeviceFileIO extends Module {
    void close(String name);
    void delete(String name);
    boolean exists(String name);
    FileChannel open(String name);
    DeviceFileDirector openDirect(String name);
    void rename(String from, String to);
    int totalSpace();
    int usedSpace();
}
