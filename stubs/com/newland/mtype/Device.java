// Stand-in for the Newland SDK's connected-device handle.
package com.newland.mtype;

public interface Device {
    void destroy();
    Module getStandardModule(ModuleType type);
}
