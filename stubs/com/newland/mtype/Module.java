// Stand-in for the Newland SDK's device module interface.
package com.newland.mtype;

public interface Module {
    String getExModuleType();
    ModuleType getStandardModuleType();
    boolean isStandardModule();
}
