// Stand-in for the Newland SDK's global debug switch.
package com.newland.common;

public final class RunningModel {
    public static boolean isDebugEnabled;

    private RunningModel() {
    }
}
